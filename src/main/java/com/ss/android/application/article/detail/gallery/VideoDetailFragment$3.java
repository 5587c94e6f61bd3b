/*
 * Click handler that calls bindArticle on the detail actions with an empty string, 0 and true, but
 * only when the actions object exists.
 */
package com.ss.android.application.article.detail.gallery;

import android.view.View;

class VideoDetailFragment$3 implements View.OnClickListener {
    final VideoDetailFragment fragment;

    VideoDetailFragment$3(VideoDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (this.fragment.mDetailActions != null) {
            this.fragment.mDetailActions.bindArticle("", 0L, true);
        }

    }
}
