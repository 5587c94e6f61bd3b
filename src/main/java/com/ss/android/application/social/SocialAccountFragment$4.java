/*
 * Dialog click listener that calls logout on the SocialAccountFragment it was built with, whatever
 * button index it receives.
 */
package com.ss.android.application.social;

import android.content.DialogInterface;

class SocialAccountFragment$4
  implements DialogInterface.OnClickListener
{
  final SocialAccountFragment fragment;

  SocialAccountFragment$4(SocialAccountFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    this.fragment.logout();
  }
}
