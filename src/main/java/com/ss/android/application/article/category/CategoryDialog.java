/*
 * Routes a dialog cancel, such as the back key, to the fragment. A showing edit tip is removed
 * first; otherwise the fragment fades out through collapse.
 */
package com.ss.android.application.article.category;

import android.app.Dialog;
import android.content.Context;

class CategoryDialog extends Dialog {
    final CategoryExpandFragment fragment;
    CategoryDialog(CategoryExpandFragment f, Context context, int themeResId) {
        super(context, themeResId);
        this.fragment = f;
    }
    @Override
    public void cancel() {
        if (fragment.hasTipView()) fragment.removeTipView();
        else fragment.collapse();
    }
}
