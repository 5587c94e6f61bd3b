/*
 * Base login screen. It inflates getLayoutId, builds a PlatformBinder in onActivityCreated, and
 * registers with the SpipeData account manager that the binder supplies. When bind state may have
 * changed, in onResume and on each onLoginDone, it refreshes the binder and closes the host once
 * any platform is bound. On resume the host closes at once; after a login callback it closes only
 * if it is an active BaseActivity. A login result with request code 1001 can instead redirect to a
 * follow-up auth screen.
 */
package com.ss.android.application.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.application.app.appdata.SpipeData;
import com.ss.android.article.base.R;
import com.ss.android.framework.activity.BaseActivity;
import com.ss.android.framework.activity.BaseFragment;

public class SocialLoginFragment extends BaseFragment implements PlatformCallback {

    /**
     * Created in onActivityCreated. onResume uses it, which relies on the fragment lifecycle
     * running onActivityCreated first.
     */
    protected PlatformBinder loginHelper;
    protected SpipeData accountManager;
    protected Context context;

    protected PlatformItem[] platforms;
    /**
     * Taken from the check_first_auth argument; only when it is true can a successful login open
     * the follow-up auth screen.
     */
    protected boolean checkFirstAuth = false;

    protected int getLayoutId() {
        return R.layout.ss_login_fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout params on the layout's root are not applied.
        View contentView = inflater.inflate( getLayoutId(), null);
        return contentView;
    }

    /**
     * Set once the follow-up auth screen has been started and the host finished.
     */
    protected boolean redirected = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            checkFirstAuth = args.getBoolean("check_first_auth", false);
        }

        context = (Context) getActivity();
        loginHelper = new PlatformBinder(context, this, this, LayoutInflater.from(context));
        loginHelper.setGrayscaleEnabled(false);
        loginHelper.loadPlatforms();
        accountManager = loginHelper.getAccountManager();
        accountManager.addListener(this);
        platforms = loginHelper.getPlatforms();
    }

    @Override
    public int getItemLayout() {
        return R.layout.ss_platform_item3;
    }

    @Override
    public void refreshPlatforms() {

    }

    @Override
    public void onLoginDone(boolean success, int errCode) {
        if (!isViewReady()) {
            return;
        }

        loginHelper.refreshBindState();
        if (accountManager.hasBoundPlatform()) {
            finishIfNeeded(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1001 is handled here without calling super; other codes go to the superclass.
        if (requestCode == 1001) {
            final Activity activity = getActivity();
            if (!isViewReady() || activity == null) {
                return;
            }

            if (resultCode == Activity.RESULT_OK && data != null) {
                // auth_ext_value defaults to 0, which means no redirect. A positive value, a
                // logged-in account and checkFirstAuth are all required, and a null intent from
                // getSsoAuthIntent also leaves the screen as it is.
                int authExtraStatus = data.getIntExtra("auth_ext_value", 0);
                if (accountManager.isLoggedIn() && authExtraStatus > 0 && checkFirstAuth) {
                    Intent intent = accountManager.getSsoAuthIntent(activity, authExtraStatus);
                    if (intent != null) {
                        startActivity(intent);
                        if (!activity.isFinishing()) {
                            activity.finish();
                        }
                        redirected = true;
                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loginHelper.refreshBindState();

        if (accountManager.hasBoundPlatform()) {
            finishIfNeeded(true);
        }
    }

    /**
     * fastFinish finishes any host; otherwise only an active BaseActivity is finished. An activity
     * that is already finishing is left alone, and subclasses can change the last step by
     * overriding finishActivity.
     */
    protected void finishIfNeeded(boolean fastFinish) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        boolean finishOrNot = false;
        if (fastFinish) {
            finishOrNot = true;
        } else {
            if (activity instanceof BaseActivity) {
                BaseActivity baseActivity = (BaseActivity) activity;
                if (baseActivity.isActive()) {
                    finishOrNot = true;
                }
            }
        }

        if (finishOrNot) {
            if (!activity.isFinishing()) {
                finishActivity(activity);
            }
        }
    }

    protected void finishActivity(Activity activity) {
        activity.finish();
    }
}
