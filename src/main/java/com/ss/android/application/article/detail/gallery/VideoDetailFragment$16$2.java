/*
 * Control listener for the inline player that the enclosing runnable attaches. Seek-bar events are
 * ignored, and a click on the share button asks the fragment to share.
 */
package com.ss.android.application.article.detail.gallery;

import android.view.View;
import android.widget.SeekBar;

import com.ss.android.application.article.video.PlayerControlListener;
import com.ss.android.article.base.R;

class VideoDetailFragment$16$2 implements PlayerControlListener {
    final VideoDetailFragment$16 outer;

    VideoDetailFragment$16$2(VideoDetailFragment$16 outer) {
        this.outer = outer;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onClick(View view) {
        // A click on any other control id has no effect.
        if (view.getId() == R.id.share_btn) {
            this.outer.fragment.share();
        }

    }
}
