/*
 * Hosts the account fragment supplied by AppData in the shared fragment_activity layout, under the
 * account title. A boolean resource read in initViews decides what getDefaultMode reports. The
 * back key finishes the screen and, when it is the only activity in its task, opens the app's
 * launch intent.
 */
package com.ss.android.application.social;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.article.base.R;
import com.ss.android.framework.activity.BaseActivity2;
import com.ss.android.utils.app.AppUtils;

public class AccountActivity extends BaseActivity2 {

    /**
     * Read from a boolean resource in initViews; getDefaultMode returns 2 when it is true and 1
     * otherwise.
     */
    private boolean allowNightMode;
    private boolean nightModeEnabled;

    public AccountActivity() {
        super();
        allowNightMode = false;
        nightModeEnabled = false;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_activity;
    }

    @Override
    protected boolean isSwipeLocked() {
        return nightModeEnabled;
    }

    @Override
    protected int getDefaultMode() {
        return allowNightMode ? 2 : 1;
    }

    @Override
    protected void initViews() {
        // Assigned ahead of super.initViews; until this line runs, getDefaultMode returns 1.
        allowNightMode = getResources().getBoolean(R.bool.account2_allow_night_mode);
        super.initViews();
        titleText.setText(R.string.ss_account_title);
        Fragment fragment = AppData.getInstance().getAccountFragment();
        Bundle bundle = new Bundle();
        // The fragment gets an empty argument bundle; replace removes whatever fragment the
        // container already holds, so a second copy is not stacked on top.
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment, "account_fragment");
        transaction.commit();
    }

    /**
     * Told by the account fragment once its views and arguments are set. This host needs nothing
     * more then.
     */
    void onAccountFragmentReady() {
    }


    @Override
    public void onBackPressed() {
        if (isFinishing())
            return;
        // Stays null unless this activity is the task root, so startActivity below runs only in
        // that case.
        Intent intent = null;
        // Root of its task: open an intent for this package once finished
        if (isTaskRoot())
            intent = AppUtils.getLaunchIntentForPackage(this, getPackageName());
        // The launch intent is started after finish, so the app's entry screen takes this screen's
        // place in the task.
        finish();
        if (intent != null)
            startActivity(intent);
    }
}
