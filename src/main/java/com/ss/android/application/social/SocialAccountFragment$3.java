/*
 * View click listener built with a SocialAccountFragment; clicks that reach it call nothing on the
 * fragment.
 */
package com.ss.android.application.social;

import android.view.View;

class SocialAccountFragment$3
  implements View.OnClickListener
{
  final SocialAccountFragment fragment;

  SocialAccountFragment$3(SocialAccountFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void onClick(View view)
  {
    // Consumes the click without any action
  }
}
