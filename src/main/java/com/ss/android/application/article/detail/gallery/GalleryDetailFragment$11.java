/*
 * Receives scroll and action-dialog callbacks for the gallery detail screen. A horizontal scroll
 * value becomes the screen brightness of the fragment's activity and vertical scrolls are ignored.
 * Of the dialog actions, only the theme toggle and report are handled; any other target does
 * nothing.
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

class GalleryDetailFragment$11
  implements ScrollCallback
{
  final GalleryDetailFragment fragment;
  
  GalleryDetailFragment$11(GalleryDetailFragment paramGalleryDetailFragment)
  {
    this.fragment = paramGalleryDetailFragment;
  }
  
  @Override
  public void notifyScrollX(int paramInt)
  {
    // The fragment's context is cast to Activity, so it must be one.
    BrightnessUtils.setBrightness((Activity)this.fragment.context, paramInt);
  }
  
  @Override
  public void notifyScrollY(int paramInt) {}
  
  @Override
  public void onActionClick(ShareItem paramShareItem, View paramView, BaseDetailActionDialog paramBaseDetailActionDialog)
  {
    if (paramShareItem.target == ShareTarget.THEME)
    {
      // The new mode is the opposite of the current one: in day mode bool becomes true and night
      // mode is switched on.
      boolean bool;
      if (!ThemeManager.getInstance().nightMode) {
        bool = true;
      } else {
        bool = false;
      }
      Map localHashMap = new HashMap<>();
      localHashMap.put("Night Mode", Boolean.valueOf(bool));
      this.fragment.logEvent("Night Mode Switch", localHashMap, null, true);
      this.fragment.setNightMode(bool);
      ArticleMainActivity localArticleMainActivity = this.fragment.userSettings.getMainActivity();
      if (paramBaseDetailActionDialog != null)
      {
        // The dialog is told to stay open and is re-themed so that it matches the new mode while
        // still on screen.
        paramBaseDetailActionDialog.markKeepOpen();
        paramBaseDetailActionDialog.syncNightMode();
      }
      if (localArticleMainActivity != null) {
        localArticleMainActivity.applyTheme();
      }
    }
    else if (paramShareItem.target == ShareTarget.REPORT)
    {
      this.fragment.report();
    }
  }
}
