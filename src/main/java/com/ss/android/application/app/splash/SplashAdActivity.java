/*
 * Full-screen launch activity that shows a splash ad, a one-off app guide, or both, and then
 * closes itself. A bit mask in the show_type_capability extra picks the path in onCreate. The ad
 * path schedules two handler messages: one carries the ad's ready flag, the other ends the screen.
 * onAdReady and onAnimationEnd share adReady and gifFinished, so whichever event comes second
 * sends the exit at once.
 */
package com.ss.android.application.app.splash;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.article.ad.AdAppInfo;
import com.ss.android.application.article.ad.AdManager2;
import com.ss.android.application.article.ad.SplashAd;
import com.ss.android.article.base.R;
import com.ss.android.framework.activity.BaseActivity;
import com.ss.android.framework.handler.MessageCallback;
import com.ss.android.framework.handler.MessageHandler;

import pl.droidsonroids.gif.AnimationListener;

public class SplashAdActivity extends BaseActivity implements MessageCallback {

    protected ImageView bannerView;
    private ImageView splashView;
    private boolean showGuide;
    private MessageHandler handler = new MessageHandler(this);
    private long displayTime = -1;
    /**
     * adReady and gifFinished record whether the ready check or the GIF end came first; the later
     * of the two triggers the exit.
     */
    protected boolean adReady = false;
    protected boolean gifFinished = false;
    protected boolean finishing = false;

    public static void start(Context context, boolean asRoot) {
        boolean adShow = false;
        // Starts only when not launched as root, splash is enabled, context is non-null and the ad
        // manager allows a launch ad.
        if (!asRoot && AppData.getInstance().isSplashEnabled() && context != null) {
            adShow = AdManager2.getInstance(context).canShowLaunchAd(false);
            if (adShow) {
                Intent intent = new Intent(context, SplashAdActivity.class);
                // Inside this branch adShow is true, so the extra is always 1, which onCreate
                // reads as ad without guide.
                intent.putExtra("show_type_capability", adShow ? 1 : 0);
                context.startActivity(intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        displayTime = AppData.getInstance().getSplashDisplayTime();
        // A zero or negative display time closes the screen before any layout is inflated.
        if (displayTime <= 0) {
            onBackPressed();
            return;
        }
        setContentView(R.layout.splash_activity);
        splashView = (ImageView) findViewById(R.id.splash_view);
        bannerView = (ImageView) findViewById(R.id.banner_view);
        Intent intent = getSafeIntent(true);
        if (intent == null) {
            onBackPressed();
            return;
        }
        int showTypeCapability = intent.getIntExtra("show_type_capability", 0);
        // Bit 1 asks for the ad and bit 2 for the guide: 3 sets both, while 2 shows only the
        // guide. When both are set the ad runs first and its exit message then shows the guide.
        boolean showAd = (showTypeCapability & 1) == 1;
        showGuide = (showTypeCapability & 2) == 2;
        // 如果请求广告失败，直接往下走
        if (showAd) {
            if (!showSplashAd()) {
                onBackPressed();
            }
        } else {
            if (showGuide) {
                showGuide();
            } else {
                onBackPressed();
            }
        }
    }

    /**
     * 展示闪屏广告
     */
    private boolean showSplashAd() {
        // Returns false when no splash ad is found or the manager cannot show it; onCreate then
        // finishes.
        AdManager2 adManager2 = AdManager2.getInstance(this);
        SplashAd splashAd = adManager2.findSplashAd(false, 0);
        if (splashAd == null) {
            return false;
        }
        AnimationListener animationListener = new AnimationListener() {
            @Override
            public void onAnimationCompleted(int loopNumber) {
                onAnimationEnd();
            }
        };
        // The one-element array lets showSplashAd report readiness. Its value is boxed into the
        // message right after the call, so later changes to the array are not seen.
        Boolean[] ready = new Boolean[]{false};
        if (adManager2.showSplashAd(this, splashAd, bannerView, splashView, animationListener, ready)) {
            splashView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // The exit goes out after the longer time and the ready check after the shorter one.
            // With maxDisplayTimeMs 5000 and a display time of 3000, the check fires at 3000 and
            // the exit at 5000 unless brought forward.
            sendDelayedMessage(Math.max(splashAd.maxDisplayTimeMs, splashAd.getDisplayTimeMillis()));
            Message message = handler.obtainMessage(104, ready[0]);
            handler.sendMessageDelayed(message, Math.min(splashAd.maxDisplayTimeMs, splashAd.getDisplayTimeMillis()));
            return true;
        }
        return false;
    }

    /**
     * If the ad is ready while the GIF still plays, this only sets adReady so onAnimationEnd sends
     * the exit; otherwise the pending exit is replaced by an immediate one.
     */
    private void onAdReady(boolean ready) {
        if (finishing) {
            return;
        }
        if (ready && !gifFinished) {
            adReady = true;
        } else {
            sendDelayedMessage(0);
        }
    }

    /**
     * If the ready check already passed, exits now; otherwise it sets gifFinished so a later ready
     * check exits at once.
     */
    final void onAnimationEnd() {
        if (finishing) {
            return;
        }
        if (adReady) {
            sendDelayedMessage(0);
        } else {
            gifFinished = true;
        }
    }

    private void sendDelayedMessage(long delay) {
        // The pending message of the same kind is removed first, so each call moves the single
        // scheduled exit instead of adding a second one.
        if (showGuide) {
            handler.removeMessages(102);
            Message message = handler.obtainMessage(102);
            handler.sendMessageDelayed(message, delay);
        } else {
            handler.removeMessages(103);
            Message message = handler.obtainMessage(103);
            handler.sendMessageDelayed(message, delay);
        }
    }

    /**
     * 展示一次引导功能
     */
    private void showGuide() {
        // A missing next launcher app closes the screen; otherwise its package and the current
        // time are saved before BindAppFragment is added.
        AdAppInfo appInfo = AdManager2.getInstance(this).nextLauncherAd();
        if (appInfo == null) {
            onBackPressed();
            return;
        }
        AppData.getInstance().setLastLauncherAdPackage(appInfo.packageName);
        AppData.getInstance().setLastLauncherAdTime(System.currentTimeMillis());
        BindAppFragment bindAppFragment = new BindAppFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.guide_fragment, bindAppFragment);
        // commitAllowingStateLoss lets a commit that arrives from a delayed message run even after
        // the activity state was saved.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void handleMsg(Message msg) {
        if (isViewValid()) {
            switch (msg.what) {
                case 102:
                    showGuide();
                    break;
                case 103:
                    onBackPressed();
                    break;
                case 104:
                    boolean ready = false;
                    // A null or non-Boolean obj is caught and leaves ready false, which makes
                    // onAdReady exit at once.
                    try {
                        ready = (Boolean) msg.obj;
                    } catch (Exception e) {
                        // ignore
                    }
                    onAdReady(ready);
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 101 shows the guide again through message 102, whatever the result code.
        if (requestCode == 101) {
            handler.sendEmptyMessage(102);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Several paths can ask to close the screen, and this check stops finish from running
        // twice.
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
