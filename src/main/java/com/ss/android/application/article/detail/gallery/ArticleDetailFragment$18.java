/*
 * Callback for the detail action panel. Vertical drag values set the font size and horizontal drag
 * values set the screen brightness. Action clicks either toggle night mode, logging the switch and
 * retheming the dialog and the main activity, or report the article.
 */
package com.ss.android.application.article.detail.gallery;

import android.app.Activity;
import android.view.View;

import com.ss.android.application.app.mainpage.ArticleMainActivity;
import com.ss.android.application.article.detail.BaseDetailActionDialog;
import com.ss.android.application.article.detail.ScrollCallback;
import com.ss.android.application.article.detail.ShareItem;
import com.ss.android.application.article.detail.ShareTarget;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.utils.screen.BrightnessUtils;

import java.util.HashMap;
import java.util.Map;

class ArticleDetailFragment$18 implements ScrollCallback {
    final ArticleDetailFragment this$0;

    ArticleDetailFragment$18(ArticleDetailFragment articleDetailFragment) {
        this.this$0 = articleDetailFragment;
    }

    @Override
    public void notifyScrollY(int value) {
        // The raw vertical value goes to setFontSize without any scaling here.
        this.this$0.setFontSize(value);
    }

    @Override
    public void notifyScrollX(int value) {
        // The cast requires the fragment's context to be an Activity; any other context throws
        // ClassCastException.
        BrightnessUtils.setBrightness((Activity) this.this$0.context, value);
    }

    @Override
    public void onActionClick(ShareItem item, View view, BaseDetailActionDialog dialog) {
        // The new mode is the opposite of the current theme state, e.g. night mode on gives false
        // and off gives true.
        boolean nightMode = false;
        if (item.target == ShareTarget.THEME) {
            if (!ThemeManager.getState().nightMode) {
                nightMode = true;
            }
            Map<String, Object> params = new HashMap();
            params.put("Night Mode", Boolean.valueOf(nightMode));
            // The switch is logged with the target state before it is applied.
            this.this$0.logEvent("Night Mode Switch", params, null, true);
            this.this$0.setNightMode(nightMode);
            ArticleMainActivity main = this.this$0.appSettings.getMainActivity();
            if (dialog != null) {
                // The dialog is kept open and resynced so it redraws in the new mode instead of
                // closing.
                dialog.markKeepOpen();
                dialog.syncNightMode();
            }
            if (main != null) {
                main.applyTheme();
            }
        } else if (item.target == ShareTarget.REPORT) {
            // Targets other than THEME and REPORT do nothing here.
            this.this$0.reportArticle();
        }
    }
}
