/*
 * Clear button for the URL entry dialog; it sets the EditText captured at construction to an empty
 * string.
 */
package com.ss.android.application.article.detail.gallery;

import android.view.View;
import android.widget.EditText;

class ArticleDetailFragment$25 implements View.OnClickListener {
    final ArticleDetailFragment this$0;
    final EditText val$editText;

    ArticleDetailFragment$25(ArticleDetailFragment articleDetailFragment, EditText editText) {
        this.this$0 = articleDetailFragment;
        this.val$editText = editText;
    }

    @Override
    public void onClick(View v) {
        this.val$editText.setText("");
    }
}
