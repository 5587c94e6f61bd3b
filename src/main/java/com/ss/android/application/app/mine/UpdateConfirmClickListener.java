/*
 * Confirm handler for the update dialog. It opens the update URL through UpdateChecker, then
 * dismisses the dialog only for an optional update whose host view is ready, so a forced-update
 * dialog stays open.
 */
package com.ss.android.application.app.mine;

import android.view.View;

import com.ss.android.framework.upgrade.UpdateChecker;

class UpdateConfirmClickListener implements View.OnClickListener{
    final UpdateDialogShowListener parent;

    UpdateConfirmClickListener(UpdateDialogShowListener parent){
        this.parent = parent;
    }

    @Override
    public void onClick(View view) {
        UpdateChecker.getInstance().openUpdateUrl(parent.outer.context, parent.info);
        if (!parent.info.forceUpdate && parent.outer.fragmentHost.isViewReady()) {
            parent.dialog.dismiss();
        }
    }
}
