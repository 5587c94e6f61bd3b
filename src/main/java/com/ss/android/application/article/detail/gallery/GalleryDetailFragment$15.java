/*
 * Click listener that flags a pending login in the user settings and opens LoginActivity. The
 * intent is built from the context captured at creation and started through the fragment.
 */
package com.ss.android.application.article.detail.gallery;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ss.android.application.social.LoginActivity;

class GalleryDetailFragment$15
  implements View.OnClickListener
{
  final GalleryDetailFragment fragment;
  final Context context;
  
  GalleryDetailFragment$15(GalleryDetailFragment paramGalleryDetailFragment, Context paramContext)
  {
    this.fragment = paramGalleryDetailFragment;
    this.context = paramContext;
  }
  
  @Override
  public void onClick(View paramView)
  {
    this.fragment.userSettings.setLoginPending(true);
    Intent localIntent = new Intent(this.context, LoginActivity.class);
    this.fragment.startActivity(localIntent);
  }
}
