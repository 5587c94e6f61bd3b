/*
 * Fragment that shows the signed-in user's name, nickname and avatar, and lists one row per
 * platform from getPlatforms with a switch for its bound state. onCreateView builds the rows and
 * tags each one with its index into platforms. Clicks, unbind confirmation, result handling and
 * refresh all map a row back to its PlatformItem through that tag. Unbinding runs as a LogoutTask
 * whose result comes back through authCallback to handleMsg, while the unbinding array blocks a
 * second unbind of the same row. Account changes arrive as onLoginDone from SpipeData, which
 * refreshes the rows and closes the host once the user is logged out.
 */
package com.ss.android.application.social;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.appdata.SpipeData;
import com.ss.android.article.base.R;
import com.ss.android.framework.activity.BaseActivity;
import com.ss.android.framework.activity.BaseFragment;
import com.ss.android.framework.ads.AnalyticsManager;
import com.ss.android.framework.cache.ImageConfig;
import com.ss.android.framework.cache.ImageManager;
import com.ss.android.framework.common.DataHelper;
import com.ss.android.framework.handler.MessageCallback;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.network.connection.NetworkUtils;
import com.ss.android.uilib.base.ThemeColors;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

/**
 * Show current logged user information, and everything user could do.
 */
public class SocialAccountFragment extends BaseFragment implements PlatformCallback, MessageCallback {
    /**
     * Read from the use_anim and use_swipe arguments in onActivityCreated, and passed to the bind
     * dialog in onResume.
     */
    private boolean useAnim;
    private boolean useSwipe;

    /**
     * Shared account singleton, set in onCreateView; onActivityCreated registers this fragment as
     * its listener.
     */
    protected SpipeData accountManager;

    protected View rootView;

    private Activity hostActivity;
    /**
     * Row tags are indexes into this array, so it must not be replaced after addAccountItems has
     * built the rows.
     */
    protected PlatformItem[] platforms;
    private ImageView avatarImage;
    private ImageConfig avatarLoader;
    private boolean needsRelaunch = false;
    private ImageManager imageFetcher;
    private DataHelper imageHelper;
    /**
     * One flag per platform index, set while an unbind request is running so that another tap on
     * that row does nothing. handleUnbindResult clears it when the answer arrives.
     */
    private boolean[] unbinding;
    private View avatarContainer;
    private View nameContainer;
    private TextView logoutButton;
    private TextView nameText;
    private TextView emailText;
    private ViewGroup emailContainer;
    private ViewGroup accountsContainer;
    private View firstDivider;
    private View secondDivider;
    private TextView connectionDivider;
    private TextView headPrompt;
    private TextView namePrompt;
    private TextView emailPrompt;
    /**
     * The night-mode value last applied. onResume compares it with ThemeManager and re-themes only
     * on a change. onDestroyView resets it to false, so a recreated view is re-themed if night
     * mode is on.
     */
    private boolean nightMode;
    private ThemeManager themeManager;

    /**
     * Template method. Override this method to customize the platforms that can be bound.
     */
    protected PlatformItem[] getPlatforms() {
        // The order of this array is the order of the rows and of their index tags.
        return new PlatformItem [] {
            PlatformItem.FACEBOOK, PlatformItem.TWITTER,
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ss_account_fragment, container, false);
        accountManager = SpipeData.getInstance();
        platforms = getPlatforms();
        avatarContainer = rootView.findViewById(R.id.account_user_head);
        headPrompt = (TextView)rootView.findViewById(R.id.account_head_prompt);
        nameContainer = rootView.findViewById(R.id.account_user_name);
        namePrompt = (TextView)rootView.findViewById(R.id.account_name_prompt);
        nameText = (TextView)rootView.findViewById(R.id.account_name_text);
        emailPrompt = (TextView)rootView.findViewById(R.id.account_email_prompt);
        emailText = (TextView)rootView.findViewById(R.id.account_email_text);
        emailContainer = (ViewGroup)rootView.findViewById(R.id.account_user_email);
        logoutButton = (TextView)rootView.findViewById(R.id.logout);
        accountsContainer = (ViewGroup)rootView.findViewById(R.id.ss_accounts_container);
        firstDivider = rootView.findViewById(R.id.divider1);
        secondDivider = rootView.findViewById(R.id.divider2);
        connectionDivider = (TextView) rootView.findViewById(R.id.account_connection_divider);
        nameContainer.setClickable(false);
        avatarImage = (ImageView) rootView.findViewById(R.id.account_head_image);
        rootView.findViewById(R.id.logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutDialog();
            }
        });

        // updateUserInfo needs nameText, emailText and emailContainer, so it must run after the
        // lookups above.
        updateUserInfo();

        // Sized to platforms so that every row index has its own flag, all starting false.
        unbinding = new boolean[platforms.length];
        for (int i = 0; i < unbinding.length; i++) {
            unbinding[i] = false;
        }
        addAccountItems(inflater);
        // Day background; applyTheme switches it to the night color when onResume finds night mode
        // on.
        rootView.setBackgroundColor(Color.parseColor("#FAFAFA"));
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // From here on, SpipeData reports account changes to this fragment through onLoginDone.
        accountManager.addListener(this);
        hostActivity = getActivity();
        themeManager = ThemeManager.getInstance();
        Resources resources = hostActivity.getResources();

        // Resource flags let a build hide the avatar row or the name row entirely.
        if (! resources.getBoolean(R.bool.account2_show_layout_avatar))
            avatarContainer.setVisibility(View.GONE);
        if (! resources.getBoolean(R.bool.account2_show_layout_name))
            nameContainer.setVisibility(View.GONE);

        int avatarSize = resources.getDimensionPixelSize(R.dimen.social_list_avatar_size);
        int cornerSize = resources.getDimensionPixelSize(R.dimen.social_list_avatar_corner);
        boolean makeCircular = resources.getBoolean(R.bool.account2_avatar_make_circular);
        imageHelper = new DataHelper();
        imageFetcher = new ImageManager(hostActivity);
        avatarLoader = new ImageConfig(R.drawable.default_round_head, imageHelper, imageFetcher,
                avatarSize, false, cornerSize, makeCircular);

        // The loader only exists from this point, which is why onResume, onStop and onDestroy
        // check it for null.
        avatarLoader.display(avatarImage, accountManager.getAvatarUrl());

        avatarContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpipeData.showBindDialog(hostActivity, false, false);
            }
        });

        // setOnClickListener makes a view clickable, so this call must come after it to leave the
        // avatar row inert to taps.
        avatarContainer.setClickable(false);

        Bundle args = getArguments();
        if (args != null) {
            useAnim = args.getBoolean("use_anim", false);
            useSwipe = args.getBoolean("use_swipe", false);
        }

        // Tells the host activity that views, loader and arguments are ready.
        if (getActivity() instanceof AccountActivity){
            ((AccountActivity)getActivity()).onAccountFragmentReady();
        }
    }

    /**
     * Returns quietly without an attached activity or a ready view. Confirming calls logout, and
     * cancel only closes the dialog.
     */
    protected void showLogoutDialog() {
        final FragmentActivity activity = getActivity();
        if (activity == null || (!isViewReady())) {
            return;
        }
        AlertDialog.Builder builder = ViewUtils.createDialogBuilder(activity, themeManager.nightMode);
        builder.setMessage(R.string.ss_logout_long_tip);
        builder.setTitle(R.string.ss_logout_confirm);
        builder.setPositiveButton(R.string.ss_logout_confirm1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                logout();
            }

        });
        builder.setNegativeButton(R.string.cancel, null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * This method can be called when user click the logout button. Override this method
     * to do your own work predefined here.
     */
    protected void logout() {
        // Without a network connection, a toast is shown and the account stays logged in.
        // Otherwise the event is tracked and SpipeData.logout is called. The screen is not changed
        // here.
        final FragmentActivity activity = getActivity();
        if (activity == null)
            return;
        if (! NetworkUtils.isNetworkAvailable(activity)) {
            ViewUtils.showToast(activity, R.string.ss_error_no_connections);
            return;
        }
        AnalyticsManager.trackEvent(getActivity(), "Logout", null);
        accountManager.logout();
    }

    /**
     * If any item of platform binding state be changed, call this method to refresh UI.
     */
    protected void refreshAccountItems() {
        // Rebinds every tagged row from its PlatformItem. Rows without an Integer tag are skipped.
        // A tag outside 0 to platforms.length-1 ends the whole loop, so later rows keep their old
        // state.
        int count = accountsContainer.getChildCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                View child = accountsContainer.getChildAt(i);
                Object tag = child.getTag();
                if (tag != null && tag instanceof Integer) {
                    int id = ((Integer) tag).intValue();

                    if (id >= 0 && id < platforms.length) {
                        bindItemView(child, platforms[id]);
                    } else {
                        return;
                    }
                }
            }
        }
    }

    /**
     * Shows the user name, and the e-mail row only when there is something to show.
     */
    protected void updateUserInfo() {
        // The e-mail row is filled from getNickname. A nickname that StringUtils.isEmpty treats as
        // empty hides the row.
        nameText.setText(accountManager.getUserName());
        if (StringUtils.isEmpty(accountManager.getNickname())) {
            emailContainer.setVisibility(View.GONE);
        } else {
            emailContainer.setVisibility(View.VISIBLE);
            emailText.setText(accountManager.getNickname());
        }
    }

    /**
     * Each row is added to accountsContainer, then given its icon and name and tagged with its
     * position. With the default list, Facebook gets tag 0 and Twitter gets tag 1. All rows share
     * itemClickListener, which reads the tag to find the platform.
     */
    private void addAccountItems(LayoutInflater inflater) {
        if (this.platforms.length  > 0) {
            int id = 0;
            for (PlatformItem item : platforms) {
                View accountItem = inflater.inflate(R.layout.ss_account_item, accountsContainer, false);
                accountsContainer.addView(accountItem);
                accountItem.setOnClickListener(itemClickListener);
                ((ImageView) accountItem.findViewById(R.id.ss_icon))
                        .setImageResource(item.iconRes);
                ((TextView) accountItem.findViewById(R.id.ss_name)).setText(item.nameRes);
                accountItem.setTag(Integer.valueOf(id++));
                bindItemView(accountItem, item);
            }
        }
    }

    /**
     * A bound platform shows its name followed by the screen name in brackets; for example, name
     * Twitter and screen name abc give "Twitter(abc)". A null or empty screen name shows the bare
     * name. The switch is made unclickable, so it only reflects loggedIn and is changed by code,
     * never by a direct toggle.
     */
    protected void bindItemView(View accountItem, PlatformItem platformItem) {
        TextView nameView = ((TextView) accountItem.findViewById(R.id.ss_name));
        Switch cSwitch = (Switch) accountItem.findViewById(R.id.connect_switch);
        cSwitch.setClickable(false);
        if (platformItem.loggedIn) {
            String screenName = platformItem.screenName;
            if (screenName == null) {
                screenName = "";
            }
            nameView.setText(platformItem.nameRes);
            if (!StringUtils.isEmpty(screenName)) {
                nameView.setText(nameView.getText().toString() + "(" + screenName + ")");
            } else {
                nameView.setText(platformItem.nameRes);
            }
            cSwitch.setChecked(true);
        } else {
            nameView.setText(platformItem.nameRes);
            cSwitch.setChecked(false);
        }
    }

    /**
     * Shared by every row; it forwards the tapped row view to onItemClick.
     */
    final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onItemClick(v);
        }
    };

    /**
     * Template method. A detail item has been clicked. Override this method to do
     * your own work.
     */
    void onItemClick(View v) {
        // Ignores a detached fragment or a missing or out-of-range tag. A bound row asks for
        // unbind confirmation unless an unbind for that index is already running. An unbound row
        // starts the SSO bind flow.
        if (getActivity() == null)
            return;
        Object tag = v.getTag();
        if (!(tag instanceof Integer))
            return;
        int id = ((Integer) tag).intValue();
        if (id < 0 || id >= platforms.length)
            return;
        PlatformItem platform = platforms[id];

        if (platform.loggedIn) {
            if (! unbinding[id])
                showUnbindConfirm(v, getString(platform.nameRes));
        } else {
            startSsoLogin(platform);
        }
    }

    /**
     * ss_confirm_unbind is a format string whose placeholder receives the platform's display name.
     * Confirming hands the row view to UnbindConfirmListener, which calls unbindPlatform.
     */
    private void showUnbindConfirm(View accountItem, String platformName) {
        final FragmentActivity activity = getActivity();
        if (activity == null || (!isViewReady())) {
            return;
        }
        String template = getString(R.string.ss_confirm_unbind);
        AlertDialog.Builder builder = ViewUtils.createDialogBuilder(activity, themeManager.nightMode);

        builder.setTitle(R.string.ss_hint);
        builder.setMessage(String.format(template, platformName));
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.confirm,
                new UnbindConfirmListener(this, accountItem));
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * Our user wants to delete a platform binding.
     */
    void unbindPlatform(View accountItem) {
        // The row is shown as unbound at once, before any answer arrives, and its unbinding flag
        // is set. handleUnbindResult later either keeps that state or restores the checked switch
        // and screen name.
        if (accountItem == null || getActivity() == null)
            return;

        Object tag = accountItem.getTag();
        if (tag == null || !(tag instanceof Integer))
            return;
        int id = ((Integer) tag).intValue();
        if (id < 0 || id >= platforms.length)
            return;
        PlatformItem platformItem = platforms[id];
        if (platformItem.loggedIn) {

            unbinding[id] = true;
            TextView nameView = ((TextView) accountItem.findViewById(R.id.ss_name));
            nameView.setText(platformItem.nameRes);
            Switch cSwitch = (Switch) accountItem.findViewById(R.id.connect_switch);
            cSwitch.setChecked(false);
            startBind(accountItem, platformItem);
        }
    }

    /**
     * Delivers messages from LogoutTask back to handleMsg on this fragment.
     */
    final MessageHandler authCallback = new MessageHandler(this);

    /**
     * Starts a background task that removes the binding of the given platform.
     */
    protected void startBind(View accountView, PlatformItem platform) {
        // The task receives the platform name and authCallback. Its result returns as a message,
        // and handleUnbindResult finds the row again by that name.
        final LogoutTask task = new LogoutTask(getActivity(), authCallback, platform.name);
        task.start();
    }

    /**
     * Template method. Override this method is user want to start an new authentication for an
     * account.
     */
    protected void startSsoLogin(PlatformItem item) {
        // Opened with startActivity, so no onActivityResult comes back to this fragment for the
        // bind.
        Intent intent = new Intent(getActivity(), SSOActivity.class);
        intent.putExtra("platform", item.name);
        intent.putExtra("login_type", "bind");
        startActivity(intent);
    }

    @Override
    public void handleMsg(Message msg) {
        if (!isViewReady()) {
            return;
        }
        boolean success = false;
        // Code 1019 sets success and falls through into 1020, so both codes share one handler and
        // differ only in that flag. obj carries the platform name and arg1 the failure reason.
        // Other codes are ignored.
        switch (msg.what) {
        case 1019:
            success = true;
        case 1020: {
            String platformName = null;
            if (msg.obj instanceof String) {
                platformName = (String) msg.obj;
            }
            handleUnbindResult(success, platformName, msg.arg1);
        }
        break;
        }
    }

    /**
     * A message is chosen only on failure. Reasons 12, 14 and 15 map to the no-connection, timeout
     * and network-error texts, 105 gives the session-expired text, and any other reason gives the
     * unknown-error text.
     */
    void handleUnbindResult(boolean result, String platform, int reason) {
        if (!isViewReady() || getActivity() == null || StringUtils.isEmpty(platform)) {
            return;
        }
        int msg = 0;

        if (!result) {
            switch (reason) {
            case 12:
                msg = R.string.ss_unbind_fail_no_connection;
                break;
            case 14:
                msg = R.string.ss_unbind_fail_network_timeout;
                break;
            case 15:
                msg = R.string.ss_unbind_fail_network_error;
                break;
            case 105:
                // Reason 105 also drops the stored session before the row is updated.
                accountManager.clearSessionAndNotify();
                msg = R.string.ss_states_fail_session_expire;
                break;
            default:
                msg = R.string.ss_unbind_fail_unknown;
                break;
            }
        }

        // Finds the first row whose platform name matches and clears its unbinding flag. On
        // success the platform is marked unbound. On failure the screen name and checked switch
        // that unbindPlatform cleared are put back, and the message is shown as a toast.
        int count = accountsContainer.getChildCount();

        if (count > 0) {
            for (int i = 0; i < count; i++) {
                View child = accountsContainer.getChildAt(i);
                Object tag = child.getTag();
                if (tag != null && tag instanceof Integer) {
                    int id = ((Integer) tag).intValue();
                    if (id >= 0 && id < this.platforms.length) {
                        PlatformItem item = this.platforms[id];
                        if (item.name.equals(platform)) {
                            unbinding[id] = false;
                            Switch connectSwitch = (Switch) child
                                    .findViewById(R.id.connect_switch);
                            TextView nameTextView = ((TextView) child.findViewById(R.id.ss_name));
                            nameTextView.setText(item.nameRes);
                            if (result) {
                                item.loggedIn = false;
                                connectSwitch.setChecked(false);
                            } else {
                                if (!StringUtils.isEmpty(item.screenName)) {
                                    nameTextView.setText(
                                            nameTextView.getText().toString()
                                                    + "(" + item.screenName + ")");
                                }
                                connectSwitch.setChecked(true);
                                showToast(getString(msg));
                            }
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * A logged-out user makes the host finish at once, but the rest of this method still runs. The
     * avatar filter is reapplied on every resume, while applyTheme runs only when the night mode
     * differs from the last value seen.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!accountManager.isLoggedIn()) {
            finishHost(true);
        }
        if (avatarLoader != null)
            avatarLoader.resume();

        if (needsRelaunch) {
            SpipeData.showBindDialog(hostActivity, useAnim, useSwipe);
        }
        needsRelaunch = false;

        ColorFilter filter = ThemeManager.getInstance().nightMode ? AppData.getNightColorFilter() : null;
        avatarImage.setColorFilter(filter);
        boolean previousMode = nightMode;
        nightMode = ThemeManager.getInstance().nightMode;
        if (nightMode != previousMode) {
            applyTheme();
        }
    }

    /**
     * Pauses avatar loading while the fragment is stopped; onResume resumes it.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (avatarLoader != null)
            avatarLoader.stop();
    }

    /**
     * Releases the image helper and the loader. The null checks cover a fragment destroyed before
     * onActivityCreated created them.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (imageHelper != null)
            imageHelper.release();
        if (avatarLoader != null)
            avatarLoader.destroy();
    }

    @Override
    public void onDestroyView() {
        this.nightMode = false;
        super.onDestroyView();
    }

    /**
     * With force, any host that is not already finishing is finished. Without force, only an
     * active BaseActivity is finished, so a background host or a host of another type stays open.
     */
    protected void finishHost(boolean force) {
        Activity hostActivity = getActivity();
        if (hostActivity != null) {
            if (force) {
                if (!hostActivity.isFinishing()) {
                    hostActivity.finish();
                }
            } else {
                if (hostActivity instanceof BaseActivity) {
                    BaseActivity baseActivity = (BaseActivity) hostActivity;
                    if (baseActivity.isActive() && !baseActivity.isFinishing()) {
                        baseActivity.finish();
                    }
                }
            }
        }
    }

    /**
     * This screen inflates its own rows in addAccountItems, so it supplies no item layout.
     */
    @Override
    public int getItemLayout() {
        return 0;
    }

    @Override
    public void refreshPlatforms() {

    }

    /**
     * Rows and user info refresh first. If the account is now logged out, the host is closed
     * without force. Otherwise a failure shows errCode through ViewUtils.showToast, but only while
     * the fragment is resumed.
     */
    @Override
    public void onLoginDone(boolean success, int errCode) {
        if (!isViewReady()) {
            return;
        }
        refreshAccountItems();
        updateUserInfo();
        if (!accountManager.isLoggedIn()) {
            finishHost(false);
        } else {
            FragmentActivity activity = getActivity();
            if (activity != null && isResumed() && !success) {
                ViewUtils.showToast(activity, errCode);
            }
        }
    }

    void showToast(String message) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ViewUtils.showToast(activity, message);
        }
    }

    /**
     * Only a successful result for request code 10 refreshes the session; every result first goes
     * to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10) {
            if (resultCode == Activity.RESULT_OK) {
                SpipeData.getInstance().refreshSession(getActivity());
            }
        }
    }

    /**
     * Each color comes from ThemeColors for the current mode. Row icons get the night color filter
     * in night mode and none in day mode. Rows without an ss_icon view are skipped.
     */
    private void applyTheme() {
        Resources res = getResources();
        rootView.setBackgroundColor(Color.parseColor(nightMode ? "#252525" : "#FAFAFA"));
        ViewUtils.setViewBackground(logoutButton, ThemeColors.getThemedRes(R.drawable.account_logout_bg, nightMode));
        headPrompt.setTextColor(res.getColor(ThemeColors.getThemedRes(R.color.account_item_name, nightMode)));
        namePrompt.setTextColor(res.getColor(ThemeColors.getThemedRes(R.color.account_item_name, nightMode)));
        nameText.setTextColor(res.getColor(ThemeColors.getThemedRes(R.color.account_user_name, nightMode)));
        emailPrompt.setTextColor(res.getColor(ThemeColors.getThemedRes(R.color.account_item_email, nightMode)));
        emailText.setTextColor(res.getColor(ThemeColors.getThemedRes(R.color.account_user_email, nightMode)));
        logoutButton.setTextColor(res.getColor(ThemeColors.getThemedRes(R.color.account_account_logout, nightMode)));
        ViewUtils.setBackgroundColorRes(firstDivider, getResources(), ThemeColors.getThemedRes(R.color.ssxinxian1, nightMode));
        ViewUtils.setBackgroundColorRes(secondDivider, getResources(), ThemeColors.getThemedRes(R.color.ssxinxian1, nightMode));
        connectionDivider.setTextColor(ThemeColors.getThemedColor(hostActivity, R.color.ssxinzi6, nightMode));
        int count = accountsContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = accountsContainer.getChildAt(i);
            ImageView iconView = (ImageView) child.findViewById(R.id.ss_icon);
            if (iconView != null) iconView.setColorFilter(nightMode ? AppData.getNightColorFilter() : null);
        }
    }
}
