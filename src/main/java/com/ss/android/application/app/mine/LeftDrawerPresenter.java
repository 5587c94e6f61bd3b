/*
 * Runs the navigation drawer: its header with login state and sign-in buttons, its menu actions,
 * and day or night theming. onDrawerAttached must run first. It creates the user service and the
 * avatar loader, inflates and binds the header, and only then refreshes the login state, which
 * reapplies the theme. onResume depends on that setup. The presenter registers with SpipeData as a
 * login listener, refreshes when a login finishes and unregisters in onDestroy. The extras for
 * analytics and SSO come from buildSourceJson, which returns data only when the activity is an
 * ArticleMainActivity.
 */
package com.ss.android.application.app.mine;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.os.Build;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.appdata.SpipeData;
import com.ss.android.application.app.mainpage.ArticleMainActivity;
import com.ss.android.application.app.mainpage.MainPageCallback;
import com.ss.android.application.article.favor.FavoriteActivity;
import com.ss.android.application.social.AccountActivity;
import com.ss.android.application.social.LoginActivity;
import com.ss.android.application.social.LoginCallback;
import com.ss.android.application.social.SSOActivity;
import com.ss.android.article.base.R;
import com.ss.android.framework.activity.BaseActivity2;
import com.ss.android.framework.activity.FragmentHost;
import com.ss.android.framework.activity.LifecycleCallback;
import com.ss.android.framework.ads.AnalyticsManager;
import com.ss.android.framework.common.DataHelper;
import com.ss.android.framework.cache.ImageConfig;
import com.ss.android.framework.cache.ImageManager;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.uilib.base.ThemeColors;
import com.ss.android.uilib.utils.StatusBarUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.string.StringUtils;

import org.json.JSONObject;

public class LeftDrawerPresenter implements NavigationView.OnNavigationItemSelectedListener,
        View.OnClickListener,
        LoginCallback, LifecycleCallback {
    private static final String TAG = LeftDrawerPresenter.class.getSimpleName();

    private DataHelper imageLoaderHelper;
    protected Activity activity;
    private NavigationView drawerView;

    private View headerView;
    private View loginLayout;
    private View logoutLayout;
    private ImageView avatarView;
    private TextView userNameView;
    private TextView signInTextView;

    private ImageView facebookButton;
    private ImageView twitterButton;

    /**
     * Set up in initServices with the default avatar drawable and a square size taken from
     * left_drawer_avatar_size.
     */
    private ImageConfig avatarLoader;

    /**
     * Records the platform of the SSO login in progress; onLoginDone clears it whatever the
     * outcome.
     */
    private String loginPlatform = null;

    private SpipeData userService;
    private AppData appConfig;

    /**
     * Caches the mode that applyTheme last applied; toggleNightMode flips this value, not a fresh
     * read.
     */
    private boolean nightModeOn;
    public LeftDrawerPresenter(Activity activity) {
        this.activity = activity;
        appConfig = AppData.getInstance();
    }

    /**
     * The order matters: refreshLoginState uses userService, avatarLoader and the header views,
     * which the two earlier calls create.
     */
    public void onDrawerAttached(NavigationView drawer) {
        initServices();
        setupDrawerView(drawer);
        refreshLoginState();
    }

    public void initServices() {
        userService = SpipeData.getInstance();
        appConfig = AppData.getInstance();
        // Paired with removeListener in onDestroy, so the singleton stops calling a destroyed
        // presenter.
        userService.addListener(this);
        imageLoaderHelper = new DataHelper();
        int avatarSize = activity.getResources().getDimensionPixelSize(R.dimen.left_drawer_avatar_size);
        ImageManager imageManager = new ImageManager(activity);
        avatarLoader = new ImageConfig(R.drawable.default_user_leftdrawer, imageLoaderHelper, imageManager,
                avatarSize, false, avatarSize, true);
    }

    public void setupDrawerView(NavigationView drawer) {
        this.drawerView = drawer;
        // Passing null turns off the NavigationView tint, so menu icons keep their own colours and
        // applyTheme can set their alpha directly.
        drawer.setItemIconTintList(null);
        drawer.setNavigationItemSelectedListener(this);

        headerView = drawerView.inflateHeaderView(R.layout.left_drawer_header);

        // reset nav drawer width to screen width minus custom padding
        ViewGroup.LayoutParams params = drawer.getLayoutParams();
        // For example, a 1080 px screen with 56 px of padding gives a drawer 1024 px wide.
        params.width = ViewUtils.getScreenWidth(activity) - (int) getResources()
                .getDimension(R.dimen.drawer_layout_right_padding);
        drawer.setLayoutParams(params);

        // On API levels above KitKat the header grows by the status bar height, and its content
        // moves down by the same amount. For example, a 160 px header with a 24 px status bar
        // becomes 184 px tall, with its content starting 24 px lower.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            ViewGroup.LayoutParams params2 = headerView.getLayoutParams();
            int statusBarHeight = ViewUtils.getStatusBarHeight(activity);
            params2.height += statusBarHeight;
            headerView.setLayoutParams(params2);
            headerView.setPadding(headerView.getPaddingLeft(),
                    headerView.getPaddingTop() + statusBarHeight,
                    headerView.getPaddingRight(),
                    headerView.getPaddingBottom());
        }

        loginLayout = headerView.findViewById(R.id.login_layout);
        logoutLayout = headerView.findViewById(R.id.logout_layout);
        avatarView = (ImageView) headerView.findViewById(R.id.avatar);
        userNameView = (TextView) headerView.findViewById(R.id.user_name);
        signInTextView = (TextView) headerView.findViewById(R.id.sign_in_text);
        facebookButton = (ImageView) headerView.findViewById(R.id.facebook_btn);
        twitterButton = (ImageView) headerView.findViewById(R.id.twitter_btn);
        facebookButton.setOnClickListener(this);
        twitterButton.setOnClickListener(this);
        loginLayout.setOnClickListener(this);
    }


    /**
     * Shows the logged-in panel with name and avatar, or the sign-in panel. The name is cleared on
     * logout so that the previous account's name does not stay visible.
     */
    private void refreshLoginState() {
        if (userService.isLoggedIn()) {
            loginLayout.setVisibility(View.VISIBLE);
            logoutLayout.setVisibility(View.GONE);
            userNameView.setText(userService.getScreenName());
            avatarLoader.display(avatarView, userService.getAvatarUrl());
        } else {
            loginLayout.setVisibility(View.GONE);
            logoutLayout.setVisibility(View.VISIBLE);
            userNameView.setText("");
            avatarLoader.display(avatarView, "");
        }

        // The theme is reapplied on each refresh, so onResume also picks up a mode changed
        // elsewhere.
        applyTheme();
    }

    @Override
    public void onLoginDone(boolean success, int platform) {
        // && binds tighter than ||, so the refresh is skipped when there is no activity, or when
        // the activity is a BaseActivity2 whose view is not ready.
        if (activity == null || activity instanceof BaseActivity2 && !(((BaseActivity2)activity).isViewReady())) {
            return;
        }
        // update logged in state:
        refreshLoginState();
        loginPlatform = null;
    }

    private Resources getResources() {
        return activity.getResources();
    }

    public void applyTheme() {
        // The mode is read from ThemeManager each time, so a caller must update the theme state
        // before calling this method.
        nightModeOn = ThemeManager.getInstance().nightMode;
        headerView.setBackgroundColor(
                ContextCompat.getColor(activity, ThemeColors.resolve(R.color.left_drawer_bg, nightModeOn)));
        userNameView.setTextColor(
                ContextCompat.getColor(activity, ThemeColors.resolve(R.color.ssxinzi10, nightModeOn)));
        signInTextView.setTextColor(
                ContextCompat.getColor(activity, ThemeColors.resolve(R.color.ssxinzi10, nightModeOn)));
        avatarView.setBackgroundResource(
                ThemeColors.resolve(R.drawable.round_avatar_bg, nightModeOn));
        facebookButton.setImageResource(
                ThemeColors.resolve(R.mipmap.ic_fb, nightModeOn));
        twitterButton.setImageResource(
                ThemeColors.resolve(R.mipmap.ic_tw, nightModeOn));
        facebookButton.setBackgroundResource(
                ThemeColors.resolve(R.drawable.login_btn_bg, nightModeOn));
        twitterButton.setBackgroundResource(
                ThemeColors.resolve(R.drawable.login_btn_bg, nightModeOn));
        logoutLayout.setBackgroundResource(
                ThemeColors.resolve(R.drawable.md_background, nightModeOn));
        loginLayout.setBackgroundResource(
                ThemeColors.resolve(R.drawable.md_background, nightModeOn));
        drawerView.setItemBackgroundResource(ThemeColors.resolve(R.drawable.left_drawer_item_bg, nightModeOn));
        drawerView.setBackgroundResource(ThemeColors.resolve(R.color.left_drawer_bg, nightModeOn));

        int menuTextColor = ContextCompat.getColor(activity, ThemeColors.resolve(R.color.left_drawer_text, nightModeOn));
        Menu menu = drawerView.getMenu();
        // The night-mode item swaps its icon and its title between day and night. Every other item
        // has its icon dimmed to alpha 126 at night, about half of the full 255. All titles are
        // then wrapped in a colour span; because the night-mode title is replaced first, the span
        // covers the new text.
        for (int i = 0, size = menu.size(); i < size; ++i) {
            MenuItem menuItem = drawerView.getMenu().getItem(i);
            if (menuItem.getItemId() == R.id.action_night_mode) {
                menuItem.setIcon(nightModeOn ? R.mipmap.ic_nightmode_night :
                        R.mipmap.ic_brightness4);
                menuItem.setTitle(nightModeOn ? R.string.day_mode : R.string.night_mode);
            } else {
                menuItem.getIcon().setAlpha(nightModeOn ? 126 : 255);
            }
            SpannableString spanString = new SpannableString(menuItem.getTitle());
            spanString.setSpan(new ForegroundColorSpan(menuTextColor), 0, spanString.length(), 0);
            menuItem.setTitle(spanString);
        }

        // A null filter removes the night tint from the avatar when the day theme is active.
        ColorFilter filter = nightModeOn ? AppData.getNightColorFilter() : null;
        avatarView.setColorFilter(filter);
    }

    private void loginWithPlatform(String platform) {
        if (null == activity) {
            return;
        }
        loginPlatform = platform;
        // Null unless the host is an ArticleMainActivity. In that case the SSO intent has no
        // ext_json extra and no analytics event is sent.
        JSONObject sourceParams = buildSourceJson();
        Intent sso = new Intent(activity, SSOActivity.class);
        sso.putExtra("platform", loginPlatform);
        sso.putExtra("login_type", "login");

        if (sourceParams != null) {
            sso.putExtra("ext_json", sourceParams.toString());
        }
        activity.startActivity(sso);
        String typeValue = null;
        if ("twitter".equals(loginPlatform)) {
            typeValue = "Twitter";
        } else if ("facebook".equals(loginPlatform)) {
            typeValue = "Facebook";
        }
        // "Login Type" is added after the intent extra was already made from the JSON string, so
        // only the analytics event carries it. Platforms other than twitter and facebook are not
        // tracked.
        if (!StringUtils.isEmpty(typeValue) && sourceParams != null) {
            try {
                sourceParams.put("Login Type", typeValue);
                AnalyticsManager.trackEvent(activity, "Login Click", sourceParams);
            } catch (Exception e) {
                // do nothing
            }
        }
    }

    /**
     * true gives {"View":"Drawer"} and false gives {"Source":"Drawer"}; the result is null if the
     * JSON cannot be built.
     */
    private JSONObject buildEventJson(boolean value) {
        JSONObject builder = null;
        try {
            builder = new JSONObject();
            builder.put(value ? "View" : "Source", "Drawer");
        } catch (Exception e) {
            builder = null;
        }
        return builder;
    }

    /**
     * Merges the main activity's source params with {"View":"Drawer"}. Any exception is swallowed
     * and leaves the result null.
     */
    private JSONObject buildSourceJson() {
        JSONObject jobj = null;
        try {
            if (activity != null) {
                if (activity instanceof ArticleMainActivity) {
                    jobj = ((ArticleMainActivity) activity).getSourceParams();
                    jobj = AppUtils.mergeJson(jobj, buildEventJson(true));
                }
            }
        } catch (Exception e1) {
            //do nothing
        }
        return jobj;
    }

    /**
     * Refreshes the login state on return, which picks up a login finished in SSOActivity or
     * LoginActivity. userService must already be set by onDrawerAttached.
     */
    @Override
    public void onResume() {
        if (this.avatarLoader != null) {
            this.avatarLoader.resume();
        }
        refreshLoginState();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
        if (this.avatarLoader != null) {
            this.avatarLoader.stop();
        }
    }

    /**
     * Each release step checks for null, so this method also copes with a presenter whose services
     * were never set up.
     */
    @Override
    public void onDestroy() {
        if (avatarLoader != null) {
            avatarLoader.destroy();
        }
        if (imageLoaderHelper != null) {
            imageLoaderHelper.release();
        }
        if (userService != null) {
            userService.removeListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.facebook_btn) {
            loginWithPlatform("facebook");
        } else if (id == R.id.twitter_btn) {
            loginWithPlatform("twitter");
        } else if (id == R.id.login_layout) {
            if (null == activity) {
                return;
            }
            // A logged-in user goes to AccountActivity; otherwise LoginActivity opens.
            if (userService.isLoggedIn()) {
                Intent intent = new Intent(activity, AccountActivity.class);
                intent.putExtra("use_anim", true);
                intent.putExtra("use_swipe", true);
                activity.startActivity(intent);
            } else {
                Intent intent = new Intent(activity, LoginActivity.class);
                activity.startActivity(intent);
            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (R.id.action_save == id) {
            openFavorites();
        } else if (R.id.action_feedback == id) {
            openFeedback();
        } else if (id == R.id.action_night_mode) {
            toggleNightMode();
        } else if (id == R.id.action_setting) {
            openSettings();
        }
        // Returns true for every item, including ids it does not handle, so every selection counts
        // as handled.
        return true;
    }

    /**
     * Has no effect unless the activity implements MainPageCallback. Otherwise it stores the new
     * mode, asks the page to refresh, reapplies the theme, and then reports the switch only when
     * source JSON is available.
     */
    private void toggleNightMode() {
        MainPageCallback callback = activity instanceof MainPageCallback ?
                (MainPageCallback) activity : null;
        if (callback != null) {
            boolean toNightModeOn = !nightModeOn;
            appConfig.setNightMode(toNightModeOn);
            callback.onRefreshRequested();
            applyTheme();
            try {
                JSONObject json = buildSourceJson();
                if (json != null) {
                    json.put("Night Mode", toNightModeOn);
                    AnalyticsManager.trackEvent(activity, "Night Mode Switch", json);
                }
            } catch (Exception e) {
            }
        }
    }

    private void openSettings() {
        BaseSettingActivity.start(activity, "news");
    }

    private void openFavorites() {
        JSONObject sourceJson = buildEventJson(false);
        Intent favoriteIntent = new Intent(activity, FavoriteActivity.class);
        if (sourceJson != null) {
            favoriteIntent.putExtra("detail_source", sourceJson.toString());
        }
        activity.startActivity(favoriteIntent);
    }

    /**
     * Creates a short-lived CacheAndUpdateHandler without a cache listener, only to reuse its
     * feedback intent; hosts that are not a FragmentHost are ignored.
     */
    private void openFeedback() {
        if (activity instanceof FragmentHost) {
            final FragmentHost host = (FragmentHost) activity;
            CacheAndUpdateHandler handler = new CacheAndUpdateHandler(activity, host);
            handler.openFeedback(false);
        }
    }
}
