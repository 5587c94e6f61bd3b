/*
 * Checkbox listener that writes each new checked state straight to AppData's push setting through
 * the activity's application context, so the stored value follows every toggle.
 */
package com.ss.android.application.app.splash;

import android.widget.CompoundButton;

import com.ss.android.application.app.appdata.AppData;

class AutoStartCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SplashActivityBase activity;

    AutoStartCheckListener(SplashActivityBase activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        AppData.setPushEnabled(activity.getApplicationContext(), checked);
    }
}
