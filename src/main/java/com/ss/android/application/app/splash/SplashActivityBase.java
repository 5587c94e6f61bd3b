/*
 * Runs the launch screen and decides where the app goes next. onCreate may relaunch the task with
 * a reset flag, then either starts the permission check or asks for notification consent. onResume
 * shows the welcome dialog while showWelcome is false, and on the first resume it schedules the
 * next step. Later steps run as handler messages in handleMsg: 101 tries a splash ad, 102 a
 * launcher-app ad fragment, 103 reports a prepared ad and 100 starts the next activity.
 * startNextActivity opens the subclass's main or guide intent and finishes.
 */
package com.ss.android.application.app.splash;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.article.ad.AdAppInfo;
import com.ss.android.application.article.ad.AdAreaEntry;
import com.ss.android.application.article.ad.AdManager2;
import com.ss.android.application.article.ad.SplashAd;
import com.ss.android.article.base.R;
import com.ss.android.framework.activity.BaseActivity;
import com.ss.android.framework.appconfig.AppConfig;
import com.ss.android.framework.appconfig.WelcomeMode;
import com.ss.android.framework.handler.MessageCallback;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.utils.app.AppUtils;

public abstract class SplashActivityBase extends BaseActivity implements MessageCallback {
  protected final String tag = SplashActivityBase.class.getSimpleName();
  /**
   * Cleared in onDestroy; handleMsg and startNextActivity check it so late messages do nothing
   * once the activity is gone.
   */
  protected volatile boolean active = true;

  /**
   * Whether this is the first call to onResume().
   */
  protected boolean firstResume = true;

  /**
   * Guard to prevent reentrancy.
   */
  protected boolean exiting = false;

  /**
   * Set when a splash ad, the market page or the launcher-app fragment is shown; onPause or
   * startNextActivity then saves AppData once and clears it.
   */
  protected boolean adShown = false;

  protected boolean splashEnabled = true;

  protected boolean showWelcome = true;
  protected boolean welcomeDone = false;

  protected boolean permissionPrompted = false;

  /**
   * pendingJump and adTimedOut let onAdPrepared and onAdTimeout meet in either order.
   */
  protected boolean pendingJump = false;

  protected boolean adTimedOut = false;

  protected boolean stopped = false;

  protected ImageView splashView;
  protected ImageView bannerView;
  /**
   * Loaded from AppData in onCreate; while false, the notification consent dialog comes first.
   */
  boolean notifyEnabled = false;
  private boolean remindChecked = false;

  protected final Handler handler = new MessageHandler(this);

  /**
   * Most recently shown dialog; onResume checks it so repeated resumes do not stack welcome
   * dialogs, and onDestroy dismisses it.
   */
  private Dialog dialog = null;

  // accessors used by the listener classes of this activity
  static void access$4100(SplashActivityBase activity) {
    activity.markWelcomeShown();
  }

  static void access$4400(SplashActivityBase activity) {
    activity.onAdTimeout();
  }

  @Override
  protected boolean isSplashSkippable() {
    return false;
  }

  @Override
  protected boolean isWelcomeDone() {
    return welcomeDone;
  }

  public boolean isShowWelcome() {
    return showWelcome;
  }

  @Override
  public void handleMsg(Message msg) {
    // Drops any message arriving after onDestroy has cleared active.
    if (!active) {
      return;
    }
    switch (msg.what) {
      case 100:
        startNextActivity();
        break;

      case 101:
        proceedToNext();
        break;

      case 102:
        showSplashFragment();
        break;

      case 103:
        // sent from showAdSplash
        boolean isSkip = false;
        // obj is the timeout flag posted by showAdSplash; a null or non-Boolean obj throws here
        // and the flag stays false.
        try {
          isSkip = (Boolean) msg.obj;
        } catch (Exception e) {
        }
        onAdPrepared(isSkip);
        break;
    }
  }

  protected boolean shouldFinishOnSplash() {
    return false;
  }

  protected boolean isInterestPending() {
    return false;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    activityType = 1;
    super.onCreate(savedInstanceState);

    final Intent intent = getIntent();
    notifyEnabled = AppData.isNotifyEnabled(getApplicationContext());
    remindChecked = AppData.isRemindChecked(getApplicationContext());

    setContentView(R.layout.splash_activity);
    active = true;
    firstResume = true;
    exiting = false;

    bindViews();

    // Without FLAG_ACTIVITY_RESET_TASK_IF_NEEDED (0x00200000), the activity finishes and restarts
    // itself with that flag plus FLAG_ACTIVITY_NEW_TASK. The new instance finds the flag set and
    // takes the next branch, so the restart happens at most once. For example, flags 0x10000000
    // masked give 0 and trigger it.
    int flags = intent != null ? intent.getFlags() : 0;
    flags = flags & Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED;
    if (intent != null && flags == 0) {
      intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.setPackage(null);
      finish();
      startActivity(intent);
    } else if (showWelcome || AppConfig.welcomeMode == WelcomeMode.NO_WELCOME) {
      if (AppConfig.welcomeMode == WelcomeMode.NO_WELCOME) {
        markWelcomeShown();
      }
      welcomeDone = true;
      if (notifyEnabled) {
        ensurePermissionCheck();
        return;
      }
      showNotifyDialog();
    }
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    // Subclasses returning true skip the splash flow; the exiting guard makes the later call from
    // onResume do nothing.
    if (shouldFinishOnSplash()) {
      startNextActivity();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    Intent intent = getSafeIntent(true);

    // While showWelcome is false, a launch from the widget provider gets the welcome dialog with
    // AgreementCallback and stops here.
    if (!showWelcome) {
      Bundle bundle = (intent != null) ? intent.getExtras() : null;
      if (bundle != null && bundle.getBoolean("from_widget_provider")
          && (dialog == null || !dialog.isShowing())) {
        showWelcomeDialog(new AgreementCallback(this));
        return;
      }
    }

    if ((dialog == null || !dialog.isShowing()) && !showWelcome) {
      showWelcomeDialog(new ContinueCallback(this));
    }

    // Only the first resume before any exit starts the flow. With showWelcome and notifyEnabled
    // both true, it requests permissions, then either leaves at once or schedules the next step.
    if (firstResume && !exiting) {
      firstResume = false;

      if (showWelcome && notifyEnabled) {
        ensurePermissionCheck();
        if (shouldFinishOnSplash()) {
          startNextActivity();
        } else {
          scheduleWelcome();
        }
      }
    }
  }

  protected void scheduleWelcome() {
    // With isInterestPending false, the default, message 101 always follows 1000 ms later. When it
    // is true and tryShowSplashAd succeeds, nothing is scheduled, since that path already called
    // proceedToNext.
    if (!isInterestPending() || !tryShowSplashAd()) {
      Message msg = handler.obtainMessage(101);
      handler.sendMessageDelayed(msg, 1000);
    }
  }

  @SuppressLint("InflateParams")
  protected void showWelcomeDialog(final WelcomeCallback callback) {
    if (!isViewValid()) {
      return;
    }

    boolean fullScreenWelcome = AppConfig.welcomeMode == WelcomeMode.FULL_SCREEN_WELCOME;
    // If building or showing the dialog throws, the callback gets onCancel and the dialog field
    // keeps its old value.
    try {
      Dialog dlg;
      if (!fullScreenWelcome) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View contentView = inflater.inflate(R.layout.alert_notify_switch_dlg, null);

        CheckBox remind = (CheckBox) contentView.findViewById(R.id.remind);
        if (AppConfig.remindVisible) {
          remind.setVisibility(View.VISIBLE);
        } else {
          remind.setVisibility(View.GONE);
        }
        remind.setOnCheckedChangeListener(new NotifyCheckListener(this));
        remind.setChecked(remindChecked);
        builder.setView(contentView);
        builder.setTitle(R.string.ss_hint_welcome);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.ss_confirm, new ClickCallbackListener(this, callback));
        // A null listener still closes the dialog, which then runs the dismiss listener set below.
        builder.setNegativeButton(R.string.ss_label_quit, null);
        dlg = builder.create();
      } else {
        dlg = new Dialog(this);
        dlg.setCancelable(false);
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg.setContentView(R.layout.welcome_dlg);
        dlg.getWindow().setBackgroundDrawableResource(R.drawable.transparent);
        dlg.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout
            .LayoutParams.MATCH_PARENT);

        View cancelBtn = dlg.findViewById(R.id.cancel_btn);
        View okBtn = dlg.findViewById(R.id.ok_btn);

        CheckBox remind = (CheckBox) dlg.findViewById(R.id.remind);
        if (AppConfig.remindVisible) {
          remind.setVisibility(View.VISIBLE);
        } else {
          remind.setVisibility(View.GONE);
        }
        remind.setOnCheckedChangeListener(new AutoStartCheckListener(this));
        remind.setChecked(remindChecked);
        cancelBtn.setOnClickListener(new NegativeButtonListener(this, dlg, callback));
        okBtn.setOnClickListener(new PositiveButtonListener(this, dlg, callback));
      }
      dlg.setOnDismissListener(new FinishOnDismissListener(this));
      dlg.show();
      this.dialog = dlg;
    } catch (Exception e) {
      if (callback != null) {
        callback.onCancel();
      }
    }
  }

  /**
   * Returns false when notifications are already on or the view is gone, and true otherwise, even
   * when showing failed. On failure it treats notifications as enabled, stores that, runs the
   * permission check and moves on, so launch does not wait on a dialog that never appeared.
   */
  protected boolean showNotifyDialog() {
    final AppData appData = AppData.getInstance();
    if (!notifyEnabled && isViewValid()) {
      try {
        LayoutInflater inflater = LayoutInflater.from(this);
        View contentView = inflater.inflate(R.layout.alert_notify_switch_dlg, null);

        TextView content = (TextView) contentView.findViewById(R.id.content);
        content.setText(R.string.ss_hint_notify_dialog);

        CheckBox remind = (CheckBox) contentView.findViewById(R.id.remind);
        remind.setVisibility(View.GONE);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.ss_hint);
        builder.setView(contentView);
        builder.setPositiveButton(R.string.ss_hint_permission, new AcceptChoiceListener(this, appData));

        builder.setNegativeButton(R.string.ss_hint_deny, new RejectChoiceListener(this, appData));
        AlertDialog dlg = builder.show();
        dlg.setOnDismissListener(new ConfirmDismissListener(this));
        this.dialog = dlg;
      } catch (Exception e) {
        notifyEnabled = true;
        AppData.setNotifyEnabled(getApplicationContext(), notifyEnabled);
        ensurePermissionCheck();
        proceedToNext();
      }
      return true;
    } else {
      return false;
    }
  }

  private void markWelcomeShown() {
    showWelcome = true;
  }

  /**
   * On a standard ROM this succeeds once: the first call marks the app page shown, opens the
   * market and proceeds. Later calls, and calls without a valid view, return false.
   */
  protected boolean tryShowSplashAd() {
    if (!isViewValid()) {
      return false;
    }

    AppData appData = AppData.getInstance();
    if (appData.isStandardRom() && !appData.isAppPageShown()) {
      appData.setAppPageShown(true);
      adShown = true;
      AppUtils.openMarket(this);
      proceedToNext();
      return true;
    }
    return false;
  }

  protected void proceedToNext() {
    if (!canShowAdSplash()) {
      showSplashFragment();
    }
  }

  private void showSplashFragment() {
    AdManager2 adService = AdManager2.getInstance(this);
    AdAppInfo sa = adService.nextLauncherAd();
    if (sa != null && adService.canShowSplash(true) && adService.isAppAdReady(sa)) {
      adShown = true;
      AppData.getInstance().setLastLauncherAdPackage(sa.packageName);
      AppData.getInstance().setLastLauncherAdTime(System.currentTimeMillis());

      BindAppFragment f = new BindAppFragment();
      FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
      tran.replace(android.R.id.content, f);
      // Allowing state loss lets the commit go through when a handler message arrives after the
      // state was saved, where commit() would throw.
      tran.commitAllowingStateLoss();
    } else {
      startNextActivity();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (adShown) {
      AppData.getInstance().saveData(this);
      adShown = false;
    }
  }

  @Override
  protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    // Request 101 sends message 102 whatever the result code, retrying the launcher-app fragment
    // or moving on.
    if (requestCode == 101) {
      handler.sendEmptyMessage(102);
    }
  }

  public void startNextActivity() {
    handler.removeMessages(100);
    // exiting is set before the active check, so even after onDestroy the first call blocks every
    // later one.
    if (!exiting) {
      exiting = true;
      if (!active) {
        return;
      }

      if (adShown) {
        AppData.getInstance().saveData(this);
        adShown = false;
      }
      // The first launch goes to the main or the guide intent and is then marked done. Every later
      // launch uses the main intent.
      if (!AppData.getInstance().isFirstLaunchDone()) {
        if (AppData.getInstance().useMainForFirstLaunch()) {
          startActivity(createMainIntent());
        } else {
          startActivity(createGuideIntent());
        }
        AppData.getInstance().setFirstLaunchDone(true);
      } else {
        startActivity(createMainIntent());
      }
      if (!isFinishing()) {
        finish();
      }
    }
  }

  protected void ensurePermissionCheck() {
    if (!permissionPrompted) {
      requestPermissionCheck();
      permissionPrompted = true;
    }
  }

  protected void bindViews() {
    splashView = (ImageView) findViewById(R.id.splash_view);
    bannerView = (ImageView) findViewById(R.id.banner_view);
  }

  protected void requestPermissionCheck() {
    AppData.getInstance().checkPermissions(this);
  }

  private boolean canShowAdSplash() {
    // && binds tighter than ||, so this reads splashEnabled && (showAdSplash() || (hasSplashAd()
    // && shouldWaitForAd())). showAdSplash runs first and already shows the ad. With
    // shouldWaitForAd returning false by default, the result is simply whether that ad was shown.
    if (splashEnabled && (showAdSplash() || hasSplashAd() && shouldWaitForAd())) {
      return true;
    }
    return false;
  }

  protected boolean hasSplashAd() {
    return getSplashAdInfo() != null;
  }

  private AdAreaEntry getSplashAdInfo() {
    return AdManager2.getInstance(this)
        .findAdEntry("sdk_splash", "splash");
  }

  protected boolean shouldWaitForAd() {
    return false;
  }

  boolean showAdSplash() {
    AdManager2 adService = AdManager2.getInstance(this);
    SplashAd splashAd = adService.getCurrentSplashAd();
    if (splashAd == null) {
      return false;
    }

    final GifAnimationListener monitor = new GifAnimationListener(this);
    // The one-element array lets showSplashAd hand back a timeout flag, but it is read right after
    // the call, so only a value set before that call returns reaches message 103.
    final Boolean[] isTimeout = new Boolean[1];
    isTimeout[0] = false;
    if (adService
        .showSplashAd(this, splashAd, bannerView, splashView, monitor, isTimeout)) {
      if (splashView != null) {
        splashView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.splash_fade_in));
        splashView.setOnClickListener(new NoOpClickListener(this));
      }
      // 102 is the fallback after the longer time and 103 fires after the shorter. With
      // maxDisplayTimeMs 5000 and a display time of 3000, 103 comes at 3000 ms and 102 at 5000 ms,
      // unless onAdPrepared replaces it.
      handler.sendEmptyMessageDelayed(102,
          Math.max(splashAd.maxDisplayTimeMs, splashAd.getDisplayTimeMillis()));
      Message msg = handler.obtainMessage(103, isTimeout[0]);
      handler.sendMessageDelayed(msg, Math.min(splashAd.maxDisplayTimeMs, splashAd
          .getDisplayTimeMillis()));
      return true;
    }
    return false;
  }

  // When asked to wait, the jump happens only once onAdTimeout() has been called as well.
  private void onAdPrepared(boolean isTimeout) {
    if (stopped) {
      return;
    }
    // A timeout flag seen before onAdTimeout parks the jump; otherwise the fallback 102 is
    // cancelled and sent at once.
    if (isTimeout && !adTimedOut) {
      pendingJump = true;
    } else {
      handler.removeMessages(102);
      handler.obtainMessage(102).sendToTarget();
    }
  }

  private void onAdTimeout() {
    if (stopped) {
      return;
    }
    // Called second, this releases a parked jump; called first, it records adTimedOut so a later
    // onAdPrepared(true) jumps at once.
    if (pendingJump) {
      handler.removeMessages(102);
      handler.obtainMessage(102).sendToTarget();
    } else {
      adTimedOut = true;
    }
  }

  /**
   * Empty, so the back key cannot leave the splash screen.
   */
  @Override
  public void onBackPressed() {
  }

  @Override
  protected void onDestroy() {
    if (dialog != null && isViewValid()) {
      dialog.dismiss();
    }
    // Removing 100 to 102 stops delayed steps from firing; a queued 103 still arrives but
    // handleMsg ignores it once active is false.
    handler.removeMessages(100);
    handler.removeMessages(101);
    handler.removeMessages(102);
    active = false;
    super.onDestroy();
  }

  /**
   * Used for every launch after the first, and for the first when AppData asks for the main
   * screen.
   */
  protected abstract Intent createMainIntent();

  protected abstract Intent createGuideIntent();
}
