/*
 * Extends the browser fragment for subscription pages by linking follows on the page with
 * SubscribeManager. After the base setup it registers as a manager listener and hooks the bridge:
 * a successful FollowDidUpdate from the page toggles the given source id in the manager, and each
 * manager change is sent back as SubscriptionDidUpdate when category is "72". Resume and pause
 * send visible and invisible events to the page, and the listener is removed on destroy. Theme
 * changes reach the page once per change through lastNightMode.
 */
package com.ss.android.application.app.browser;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.ss.android.application.app.mainpage.ArticleMainActivity;
import com.ss.android.application.app.schema.SchemaCallback;
import com.ss.android.application.app.schema.SchemaWebHandler;
import com.ss.android.application.article.subscribe.SubscribeListener;
import com.ss.android.application.article.subscribe.SubscribeManager;
import com.ss.android.application.article.subscribe.SubscribeSource;
import com.ss.android.article.base.R;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.network.connection.NetworkUtils;
import com.ss.android.uilib.base.ThemeColors;
import com.ss.android.uilib.utils.ViewUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SubscribeBrowserFragment extends BrowserFragment implements SubscribeListener {
    protected String category;
    protected boolean visibilityReported = false;
    /**
     * Starts false, so the first resume in night mode notifies the page while day mode sends
     * nothing.
     */
    protected boolean lastNightMode;

    @Override
    public void onResume() {
        super.onResume();
        // The flag lets onPause send invisible only after a visible event was sent.
        boolean visible = shouldReportVisible();
        if (visible) {
            visibilityReported = true;
            reportVisibility(true);
        }
        // super.onResume already called this; the second call changes nothing when lastNightMode
        // already matches the theme.
        applyNightMode();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (visibilityReported) {
            visibilityReported = false;
            Activity activity = getActivity();
            // No invisible event is sent while the activity is finishing, though the flag is still
            // reset.
            if (activity != null && !activity.isFinishing()) {
                reportVisibility(false);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FragmentActivity activity = getActivity();
        if (activity instanceof ArticleMainActivity) {
            placeHolder.setVisibility(View.VISIBLE);
        }
        if (activity instanceof BrowserFragmentListener) {
            ((BrowserFragmentListener)activity).addSubscribeTab(this);
        }

        Bundle args = getArguments();
        if (args != null) {
            category  = args.getString("category");
        }
        SubscribeManager.getInstance().addListener(this);

        // The page passes a source id as data and the manager's current state decides the toggle,
        // so an already subscribed source is removed. A non-numeric id throws and is ignored.
        jsBridge.setListener(new SchemaCallback() {
            @Override
            public void onResult(boolean success, String data, String method) {
                boolean needUpdate = "FollowDidUpdate".equals(method);
                try {
                    if (needUpdate && success) {
                        long sourceId = Long.valueOf(data);
                        if (!SubscribeManager.getInstance().isSubscribed(sourceId)) {
                            SubscribeSource source = new SubscribeSource();
                            source.setSourceId(sourceId);
                            SubscribeManager.getInstance().addSubscription(source);
                        } else {
                            SubscribeManager.getInstance().removeSubscription(sourceId);
                        }
                    }
                } catch (Exception e) {
                    // Do nothing
                }
            }
        });

    }

    public boolean shouldReportVisible() {
        return true;
    }

    /**
     * Sends visible or invisible with {"code":"1"}; JSON or bridge errors are swallowed.
     */
    protected void reportVisibility(boolean visible) {
        SchemaWebHandler webHandler = jsBridge;
        try {
            if (webHandler != null) {
                JSONObject ext = new JSONObject();
                ext.put("code", "1");
                String method = visible ? "visible" : "invisible";
                jsBridge.sendEvent(method, ext);
            }
        } catch (Exception e) {
            // Do nothing
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SubscribeManager.getInstance().removeListener(this);
    }

    @Override
    public void onSubscribeChanged(long id) {
        // Only category "72" pushes updates. Example: source 5 that was just subscribed sends
        // hasSubscribed 1 and sourceId 5.
        if ("72".equals(category)) {
            boolean subscribed = SubscribeManager.getInstance().isSubscribed(id);
            Map<String, Object> params = new HashMap<>();
            params.put("hasSubscribed", subscribed ? 1 : 0);
            params.put("sourceId", id);
            jsBridge.dispatchCustomEvent("SubscriptionDidUpdate", params);
        }
    }

    @Override
    public String transformUrl(String url) {
        // The base class calls this only for custom pages, before the hash parameters are
        // appended, so the common network parameters come before them.
        return NetworkUtils.appendCommonParams(url);
    }

    @Override
    public void applyNightMode() {
        boolean nightMode = ThemeManager.getInstance().nightMode;
        // Notifies the page with 0 for night or 1 for day and repaints the placeholder only when
        // the bridge exists and the theme differs from the last one sent; the base call then sets
        // the WebView color.
        if (customFragment && jsBridge != null && nightMode != lastNightMode) {
            lastNightMode = nightMode;
            String mode = nightMode ? "0" : "1";
            jsBridge.notifyThemeChanged(mode);
            Drawable bg = ThemeColors.getThemedDrawable(context, R.drawable.newsbg_listpage, lastNightMode);
            ViewUtils.setBackground(placeHolder, bg);
        }
        super.applyNightMode();
    }
}
