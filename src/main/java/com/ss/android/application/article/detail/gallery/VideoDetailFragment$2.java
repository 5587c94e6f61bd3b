/*
 * Share click handler that runs only while the fragment is alive and has both an article and a
 * helper.
 */
package com.ss.android.application.article.detail.gallery;

import android.view.View;

class VideoDetailFragment$2 implements View.OnClickListener {
    final VideoDetailFragment fragment;

    VideoDetailFragment$2(VideoDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (!this.fragment.isDestroyed() && this.fragment.getArticle() != null && this.fragment.mArticleHelper != null) {
            // The helper is re-pointed on each click, so it shares the fragment's current mArticle
            // rather than an earlier one.
            this.fragment.mArticleHelper.setArticle(this.fragment.mArticle);
            this.fragment.mArticleHelper.shareToTwitter(false);
        }

    }
}
