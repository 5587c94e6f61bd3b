/*
 * Click listener that shows a CategoryExpandFragment, built with the activity's view params as a
 * JSON string (null when none), unless the one it holds is still added.
 */
package com.ss.android.application.app.mainpage;

import android.view.View;

import com.ss.android.application.article.category.CategoryExpandFragment;
import com.ss.android.utils.kit.Logger;

import org.json.JSONObject;

class ArticleMainActivity$1 implements View.OnClickListener {
    final ArticleMainActivity this$0;

    ArticleMainActivity$1(ArticleMainActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onClick(View view) {
        if(this.this$0.categoryHelper == null || !this.this$0.categoryHelper.isAdded()) {
            try {
                JSONObject params = this.this$0.getViewParams(false);
                this.this$0.categoryHelper = CategoryExpandFragment.newInstance(true, params == null?null:params.toString());
                this.this$0.categoryHelper.show(this.this$0.getSupportFragmentManager(), "category_expand");
                // Commits the show transaction now, so isAdded is already true if a second click
                // comes before the transaction would otherwise run; without this, two panels could
                // be created.
                this.this$0.getSupportFragmentManager().executePendingTransactions();
            } catch (Throwable t) {
                // Failures are only logged.
                Logger.e("ArticleMainActivity", "exception in mExpandCategory.onclick : " + t.toString());
            }

        }
    }
}
