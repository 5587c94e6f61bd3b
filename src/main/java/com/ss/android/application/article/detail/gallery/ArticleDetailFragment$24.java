package com.ss.android.application.article.detail.gallery;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.Logger;

class ArticleDetailFragment$24 implements TextView.OnEditorActionListener {
    final ArticleDetailFragment this$0;
    final Dialog val$d;
    final EditText val$editText;

    ArticleDetailFragment$24(ArticleDetailFragment articleDetailFragment, EditText editText, Dialog dialog) {
        this.this$0 = articleDetailFragment;
        this.val$editText = editText;
        this.val$d = dialog;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only action ids 6 and 0 are handled, and only while the fragment's view is ready.
        if (this.this$0.isViewReady() && (6 == actionId || actionId == 0)) {
            Logger.debug("DetailActivity", "action id is " + actionId);
            String url = this.val$editText.getText().toString();
            // Empty text loads nothing, but the dialog is still dismissed below.
            if (!TextUtils.isEmpty(url)) {
                if (AppUtils.isHttpUrl(url)) {
                    this.this$0.loadUrl(url, true);
                } else {
                    this.this$0.loadUrl("http://" + url, true);
                }
            }
            this.val$d.dismiss();
        }
        // True is returned for every action, so the event is consumed even when nothing was done.
        return true;
    }
}
