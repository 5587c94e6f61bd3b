/*
 * Click listener whose handler does nothing, so a view given it accepts clicks without any effect.
 */
package com.ss.android.application.app.splash;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    final SplashActivityBase activity;

    NoOpClickListener(SplashActivityBase activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
    }
}
