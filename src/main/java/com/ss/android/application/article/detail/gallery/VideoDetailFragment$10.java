/*
 * Click handler that sends the user to the login screen and marks the fragment as having a login
 * pending.
 */
package com.ss.android.application.article.detail.gallery;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ss.android.application.social.LoginActivity;

class VideoDetailFragment$10 implements View.OnClickListener {
    final VideoDetailFragment fragment;
    final Context context;

    VideoDetailFragment$10(VideoDetailFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        // The flag is set before the activity starts, so it is already true by the time the login
        // screen is shown.
        this.fragment.loginPending = true;
        Intent intent = new Intent(this.context, LoginActivity.class);
        this.fragment.startActivity(intent);
    }
}
