/*
 * Click handler that marks a login as pending. It then calls bindArticle on the detail actions
 * with an empty string, 0 and true, if the actions object exists.
 */
package com.ss.android.application.article.detail.gallery;

import android.view.View;

class VideoDetailFragment$9 implements View.OnClickListener {
    final VideoDetailFragment fragment;

    VideoDetailFragment$9(VideoDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.loginPending = true;
        if (this.fragment.mDetailActions != null) {
            this.fragment.mDetailActions.bindArticle("", 0L, true);
        }

    }
}
