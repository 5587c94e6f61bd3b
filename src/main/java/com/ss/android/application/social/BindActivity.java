/*
 * Shows SocialBindFragment under the bind title and passes it the check_first_auth and tip extras
 * from the launching intent. The use_swipe extra is kept in a field and returned by isSwipeLocked.
 * The back key finishes the screen and, from the task root, opens the app's launch intent.
 */
package com.ss.android.application.social;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.ss.android.article.base.R;
import com.ss.android.framework.activity.BaseActivity2;
import com.ss.android.utils.app.AppUtils;

public class BindActivity extends BaseActivity2 {

    /**
     * Taken from the use_swipe extra; stays false when there is no intent or no such extra.
     */
    private boolean useSwipe;

    public BindActivity() {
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
        // These defaults hold only when getIntent returns null; with an intent, tip becomes null
        // if the extra is missing.
        String tip = "";
        boolean checkFirstAuth = false;
        Intent intent = getIntent();
        if (intent != null) {
            checkFirstAuth = intent.getBooleanExtra("check_first_auth", false);
            useSwipe = intent.getBooleanExtra("use_swipe", false);
            tip = intent.getStringExtra("tip");
        }
        super.initViews();
        titleText.setText(R.string.ss_bind_title);
        Fragment fragment = new SocialBindFragment();
        Bundle bundle = new Bundle();
        // The key is put only when the flag is true, so otherwise the fragment finds it absent
        // rather than false.
        if (checkFirstAuth) {
            bundle.putBoolean("check_first_auth", true);
        }
        // tip is always put, and may be null.
        bundle.putString("tip", tip);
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
