/*
 * Attaches UpdateConfirmClickListener to the positive button once the dialog is shown, because
 * AlertDialog creates its buttons only at that point. Setting the button's own listener skips
 * AlertDialog's automatic dismiss after a click, which leaves dismissal to
 * UpdateConfirmClickListener.
 */
package com.ss.android.application.app.mine;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.ss.android.framework.upgrade.UpdateInfo;

class UpdateDialogShowListener implements DialogInterface.OnShowListener {
    final CacheAndUpdateHandler outer;
    final AlertDialog dialog;
    final UpdateInfo info;

    UpdateDialogShowListener(CacheAndUpdateHandler outer, AlertDialog dialog, UpdateInfo info) {
        this.outer = outer;
        this.dialog = dialog;
        this.info = info;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener(new UpdateConfirmClickListener(this));
    }
}
