/*
 * Click handler that opens the login screen from the context captured at construction.
 */
package com.ss.android.application.article.detail.gallery;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ss.android.application.social.LoginActivity;

class ArticleDetailFragment$21 implements View.OnClickListener {
    final ArticleDetailFragment this$0;
    final Context val$context;

    ArticleDetailFragment$21(ArticleDetailFragment articleDetailFragment, Context context) {
        this.this$0 = articleDetailFragment;
        this.val$context = context;
    }

    @Override
    public void onClick(View v) {
        // The flag is set before the activity starts, so the fragment can tell on return that a
        // login was requested.
        this.this$0.loginPending = true;
        this.this$0.startActivity(new Intent(this.val$context, LoginActivity.class));
    }
}
