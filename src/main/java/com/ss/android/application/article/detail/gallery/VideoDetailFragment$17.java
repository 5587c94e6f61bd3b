/*
 * Swipe listener for the video detail fragment. Forward swipes are left unhandled, and a back
 * swipe acts like the back key on the host detail activity.
 */
package com.ss.android.application.article.detail.gallery;

import android.support.v4.app.FragmentActivity;

import com.ss.android.application.article.detail.NewDetailActivity;
import com.ss.android.uilib.base.SwipeListener;

class VideoDetailFragment$17 implements SwipeListener {
    final VideoDetailFragment fragment;

    VideoDetailFragment$17(VideoDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onSwipeForward() {
        return false;
    }

    @Override
    public boolean onSwipeBack() {
        FragmentActivity activity = this.fragment.getActivity();
        if (activity instanceof NewDetailActivity) {
            ((NewDetailActivity)activity).onBackPressed();
        }

        // The back swipe is reported as handled even when the host is not a NewDetailActivity and
        // nothing happens.
        return true;
    }
}
