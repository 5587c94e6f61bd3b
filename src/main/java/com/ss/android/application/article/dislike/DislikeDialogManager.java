/*
 * Single shared entry point that creates, places and tracks one DislikeDialog at a time. show()
 * checks its arguments, dismisses any dialog still tracked, builds a themed dialog and holds it
 * only through a weak reference. showAt() places a dialog next to an anchor view. It uses the
 * anchor's screen position and the dialog's measured height to choose an arrow direction and a
 * vertical offset. It then registers itself so that onDismiss drops the reference.
 */
package com.ss.android.application.article.dislike;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.ss.android.application.app.appdata.DimenValues;
import com.ss.android.application.article.cell.CellRef;
import com.ss.android.article.base.R;
import com.ss.android.uilib.utils.ViewUtils;

import java.lang.ref.WeakReference;

public class DislikeDialogManager implements DialogInterface.OnDismissListener {
    public static DislikeDialogManager instance;
    /**
     * Weak, so the singleton does not by itself keep a closed dialog reachable.
     */
    WeakReference<DislikeDialog> dialogRef;
    boolean nightMode;
    DislikeDialogCallback callback;
    DislikeDialogListener listener;

    private DislikeDialogManager() {
    }

    /**
     * Created lazily on first use; release() resets it so the next call builds a new manager.
     */
    public static DislikeDialogManager getInstance() {
        if (instance == null) {
            instance = new DislikeDialogManager();
        }
        return instance;
    }


    /**
     * Any null argument makes this return silently; otherwise a still-tracked dialog is dismissed
     * before the new one replaces it.
     */
    public void show(Activity act, View anchorView, CellRef ref, boolean nightMode, DislikeDialogCallback callback, DislikeDialogListener listener) {
        if (anchorView == null
                || ref == null
                || act == null
                || callback == null
                || listener == null)
            return;

        if(dialogRef!=null&&dialogRef.get()!=null){
            dialogRef.get().dismiss();
        }
        this.nightMode = nightMode;
        // The save state shown in the dialog is taken from the article's hasVideo flag.
        boolean saved = ref.article.hasVideo;
        DislikeDialog dialog = new DislikeDialog(act, anchorView.getId(), saved);
        // Theme is applied before show() so the first frame already uses the requested mode.
        dialog.applyNightMode(nightMode);
        dialog.setAttachCallback(callback);
        dialog.setListener(listener);
        dialogRef = new WeakReference<DislikeDialog>(dialog);
        dialog.show();
    }

    public void showAt(Context context, DislikeDialog dialog, View anchorView) {
        if (dialog == null)
            return;
        if (anchorView == null)
            return;
        if (context == null)
            return;

        // Cleared so the focus change caused by this show() does not run the attach callback and
        // place the dialog again.
        dialog.setAttachCallback(null);
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int width = ViewUtils.getScreenWidth(context); //pixel
        int height = ViewUtils.getScreenHeight(context);//pixel
        int statuBarHeight = ViewUtils.getStatusBarHeight(context);//pixel

        int arrowMargin = DimenValues.feedItemHorizontalMargin;
        if (anchorView.getId() == R.id.right_popicon) {
            // For the right-side icon, e.g. width 1080, right 1040, padding 12, margin 30, shift
            // 8: 1080 - 1040 + 12 - 30 + 8 = 30px.
            arrowMargin = width - anchorView.getRight() + anchorView.getPaddingRight()
                    - DimenValues.feedItemHorizontalMargin + DimenValues.dislikeDialogArrowShift;
        }

        int yOffset = 0;
        // Room below the anchor is compared to the dialog height, so the dialog must already be
        // measured; with height 0, any positive room picks the below case.
        if ((height - location[1] - anchorView.getHeight() - DimenValues.dislikeDialogToPopIconSpace) > dialog.getContentHeight()) {
            dialog.setArrowUp(true);
            yOffset = location[1] - statuBarHeight + anchorView.getHeight() - anchorView.getPaddingBottom() + DimenValues.dislikeDialogToPopIconSpace;
            dialog.setTopArrowMargin(arrowMargin);
        } else {//not enough room below the anchor: show above it
            dialog.setArrowUp(false);
            // E.g. anchor top 1500, content 400, status bar 60, top padding 8, gap 10: 1500 - 400
            // - 60 + 8 - 10 = 1038.
            yOffset = location[1] - dialog.getContentHeight() - statuBarHeight + anchorView.getPaddingTop() - DimenValues.dislikeDialogToPopIconSpace;
            dialog.setBottomArrowMargin(arrowMargin);
        }

        dialog.adjustWidth(anchorView.getId());
        dialog.setPosition(0, yOffset);
        // Lets onDismiss drop the weak reference once this dialog closes.
        dialog.setOnDismissListener(this);
        dialog.show();
    }



    /**
     * Drops the shared instance and the tracked dialog; a caller still holding this object keeps
     * the old one.
     */
    public void release() {
        instance = null;
        dialogRef = null;
        callback = null;
        listener = null;
    }

    public void onClose() {

    }

    public DislikeDialog getDialog() {
        return dialogRef != null ? dialogRef.get() : null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Only the currently tracked dialog clears the reference, so an older dialog closing late
        // cannot drop a newer one.
        if (dialogRef != null && dialogRef.get() == dialog) {
            dialogRef.clear();
            dialogRef = null;
        }
    }


}
