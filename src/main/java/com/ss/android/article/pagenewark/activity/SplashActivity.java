/*
 * Splash screen that tells the inherited splash flow which screens to open: MainActivity as the
 * main target and InterestPersonalizeActivity as the guide.
 */
package com.ss.android.article.pagenewark.activity;

import android.content.Intent;

import com.ss.android.application.app.splash.SplashActivityBase;

public class SplashActivity extends SplashActivityBase {

    @Override
    protected Intent createMainIntent() {
        return new Intent(this, MainActivity.class);
    }

    @Override
    protected Intent createGuideIntent() {
        return new Intent(this, InterestPersonalizeActivity.class);
    }
}
