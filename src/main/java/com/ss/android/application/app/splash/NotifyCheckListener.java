/*
 * Checkbox listener that saves each checked state to AppData's push setting via the activity's
 * application context, keeping the stored value in step with the box.
 */
package com.ss.android.application.app.splash;

import android.widget.CompoundButton;

import com.ss.android.application.app.appdata.AppData;

class NotifyCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SplashActivityBase activity;

    NotifyCheckListener(SplashActivityBase activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        AppData.setPushEnabled(activity.getApplicationContext(), checked);
    }
}
