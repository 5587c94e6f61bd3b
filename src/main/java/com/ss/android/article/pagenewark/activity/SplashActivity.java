package com.ss.android.article.pagenewark.activity;

import android.content.Intent;

import com.ss.android.application.app.splash.BaseSplashActivity;

public class SplashActivity extends BaseSplashActivity {

    @Override
    protected Intent showSplashFragment() {
        return new Intent(this, MainActivity.class);
    }

    @Override
    protected Intent canShowAdSplash() {
        return new Intent(this, InterestPersonalizeActivity.class);
    }
}
