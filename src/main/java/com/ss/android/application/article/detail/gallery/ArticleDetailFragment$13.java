/*
 * Click handler that jumps the detail page to its comment section.
 */
package com.ss.android.application.article.detail.gallery;

import android.view.View;

class ArticleDetailFragment$13 implements View.OnClickListener {
    final ArticleDetailFragment this$0;

    ArticleDetailFragment$13(ArticleDetailFragment articleDetailFragment) {
        this.this$0 = articleDetailFragment;
    }

    @Override
    public void onClick(View v) {
        // Passes true to scrollToComments.
        this.this$0.scrollToComments(true);
    }
}
