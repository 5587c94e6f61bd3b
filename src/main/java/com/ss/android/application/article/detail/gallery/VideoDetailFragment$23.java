/*
 * Share click handler, guarded like the other share handler, that runs only while the fragment is
 * alive with an article and a helper.
 */
package com.ss.android.application.article.detail.gallery;

import android.view.View;

class VideoDetailFragment$23 implements View.OnClickListener {
    final VideoDetailFragment fragment;

    VideoDetailFragment$23(VideoDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (!this.fragment.isDestroyed() && this.fragment.getArticle() != null && this.fragment.mArticleHelper != null) {
            // The helper is re-pointed first, so the share uses the fragment's current mArticle.
            this.fragment.mArticleHelper.setArticle(this.fragment.mArticle);
            this.fragment.mArticleHelper.shareToFacebook(false);
        }

    }
}
