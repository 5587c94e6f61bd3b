/*
 * Positive-button handler of the unbind dialog. It closes the dialog and passes the remembered row
 * view to SocialAccountFragment.unbindPlatform, but does nothing once the fragment's view is gone.
 */
package com.ss.android.application.social;

import android.content.DialogInterface;
import android.view.View;

class UnbindConfirmListener implements DialogInterface.OnClickListener {
    final SocialAccountFragment fragment;
    final View view;

    public UnbindConfirmListener(SocialAccountFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!fragment.isViewReady())
            return;
        dialog.dismiss();
        fragment.unbindPlatform(view);
    }
}
