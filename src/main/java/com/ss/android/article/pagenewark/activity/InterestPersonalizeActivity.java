/*
 * Interest-selection screen that names MainActivity as the screen the inherited flow opens next.
 */
package com.ss.android.article.pagenewark.activity;

import android.content.Intent;

import com.ss.android.application.app.splash.InterestSelectActivity;

public class InterestPersonalizeActivity extends InterestSelectActivity {
    @Override
    protected Intent createNextIntent() {
        return new Intent(this, MainActivity.class);
    }
}
