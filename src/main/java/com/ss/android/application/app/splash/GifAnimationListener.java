/*
 * When the GIF animation completes, calls SplashActivityBase.access$4400 on the activity; the loop
 * number passed in is ignored.
 */
package com.ss.android.application.app.splash;

import pl.droidsonroids.gif.AnimationListener;

class GifAnimationListener implements AnimationListener {
    final SplashActivityBase activity;

    GifAnimationListener(SplashActivityBase activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationCompleted(int loopNumber) {
        SplashActivityBase.access$4400(activity);
    }
}
