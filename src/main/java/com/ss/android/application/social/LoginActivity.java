/*
 * Shows SocialLoginFragment under a title built from the login string and the app name, inside the
 * shared fragment_activity layout. The use_swipe extra is kept for isSwipeLocked. The back key
 * finishes the screen and, from the task root, opens the app's launch intent.
 */
package com.ss.android.application.social;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.ss.android.article.base.R;
import com.ss.android.framework.activity.BaseActivity2;
import com.ss.android.utils.app.AppUtils;

/**
 * Hosts SocialLoginFragment and forwards check_first_auth, tip and ext_json from the intent.
 */
public class LoginActivity extends BaseActivity2 {

    /**
     * Taken from the use_swipe extra; stays false when there is no intent or no such extra.
     */
    private boolean useSwipe;

    public LoginActivity() {
        super();
        useSwipe = false;
    }

    @Override
    protected int getDefaultMode() {
        return 2;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_activity;
    }

    @Override
    protected boolean isSwipeLocked() {
        return useSwipe;
    }

    @Override
    protected void initViews() {
        String tip = "";
        boolean checkFirstAuth = false;
        // The empty defaults survive only a null intent; otherwise tip and extJson take the extra
        // values, and become null when those extras are missing.
        String extJson = "";
        Intent intent = getIntent();
        if (intent != null) {
            checkFirstAuth = intent.getBooleanExtra("check_first_auth", false);
            useSwipe = intent.getBooleanExtra("use_swipe", false);
            tip = intent.getStringExtra("tip");
            extJson = intent.getStringExtra("ext_json");
        }
        super.initViews();
        // ss_login_title is a format string; the app name is substituted as its single argument.
        String title = getString(R.string.ss_login_title, getString(R.string.app_name));
        titleText.setText(title);
        Fragment fragment = new SocialLoginFragment();
        Bundle bundle = new Bundle();
        // The key is put only when true, so otherwise the fragment sees it absent rather than
        // false.
        if (checkFirstAuth) {
            bundle.putBoolean("check_first_auth", true);
        }
        bundle.putString("tip", tip);
        // ext_json is passed on unchanged; the fragment receives null when the launcher sent none.
        bundle.putString("ext_json", extJson);
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment, "login_fragment");
        transaction.commit();
    }


    @Override
    public void onBackPressed() {
        if (isFinishing())
            return;
        // Stays null unless this activity is the task root, so the launch intent is started only
        // then, after finish.
        Intent intent = null;
        // Root of its task: open an intent for this package once finished
        if (isTaskRoot())
            intent = AppUtils.getLaunchIntentForPackage(this, getPackageName());
        finish();
        if (intent != null)
            startActivity(intent);
    }
}
