/*
 * Handles the result of a Facebook share by logging it under FacebookManager.platformName: the
 * post id on success, a fixed line on cancel, and the exception message at error level.
 */
package com.ss.android.application.social;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.ss.android.utils.kit.Logger;

class FacebookShareCallback implements FacebookCallback<Sharer.Result> {
    final FacebookManager owner;

    FacebookShareCallback(FacebookManager owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Sharer.Result postResult) {
        Logger.d(FacebookManager.platformName, "share facebook postID " + postResult.getPostId() + " success");
    }

    @Override
    public void onCancel() {
        // A cancelled share is logged with failure wording; nothing is retried or shown to the
        // user.
        Logger.d(FacebookManager.platformName,"share facebook postID fail");
    }

    @Override
    public void onError(FacebookException error) {
        Logger.e(FacebookManager.platformName,"share facebook postID exception : " + error.getMessage());
    }
}
