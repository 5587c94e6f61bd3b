/*
 * Click listener that calls showLogoutDialog on the SocialAccountFragment it was built with; the
 * clicked view is not passed on.
 */
package com.ss.android.application.social;

import android.view.View;

class SocialAccountFragment$2
  implements View.OnClickListener
{
  final SocialAccountFragment fragment;

  SocialAccountFragment$2(SocialAccountFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void onClick(View view)
  {
    this.fragment.showLogoutDialog();
  }
}
