/*
 * Cancel handler for the URL entry dialog.
 */
package com.ss.android.application.article.detail.gallery;

import android.app.Dialog;
import android.view.View;

class ArticleDetailFragment$26 implements View.OnClickListener {
    final ArticleDetailFragment this$0;
    final Dialog val$d;

    ArticleDetailFragment$26(ArticleDetailFragment articleDetailFragment, Dialog dialog) {
        this.this$0 = articleDetailFragment;
        this.val$d = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog closes only when the fragment's view is ready; otherwise the click does
        // nothing.
        if (this.this$0.isViewReady()) {
            this.val$d.dismiss();
        }
    }
}
