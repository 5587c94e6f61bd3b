/*
 * Click listener that passes the clicked view to onItemClick of the SocialAccountFragment it was
 * built with.
 */
package com.ss.android.application.social;

import android.view.View;

class SocialAccountFragment$1
  implements View.OnClickListener
{
  final SocialAccountFragment fragment;

  SocialAccountFragment$1(SocialAccountFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void onClick(View view)
  {
    this.fragment.onItemClick(view);
  }
}
