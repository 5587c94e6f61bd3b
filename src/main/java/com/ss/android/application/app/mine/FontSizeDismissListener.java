/*
 * Runs when the font size dialog closes. It parses the four text fields into the dialog's
 * fontSizes in the order normal, small, large, extra large. The result goes to the dialog's
 * FontSizeListener with type 1, or as a cancellation if any field fails to parse.
 */
package com.ss.android.application.app.mine;

import android.content.DialogInterface;
import android.widget.EditText;

class FontSizeDismissListener implements DialogInterface.OnDismissListener {
    final FontSizeDialog owner;
    final EditText normalText;
    final EditText smallText;
    final EditText largeText;
    final EditText exLargeText;

    FontSizeDismissListener(FontSizeDialog dialog, EditText normalText, EditText smallText, EditText largeText, EditText exLargeText) {
        this.owner = dialog;
        this.normalText = normalText;
        this.smallText = smallText;
        this.largeText = largeText;
        this.exLargeText = exLargeText;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Nothing is read or reported when the dialog was created without a listener.
        if(this.owner.listener != null) {
            try {
                // The list is cleared before parsing. If a later field throws, fontSizes keeps
                // only the entries parsed before that point.
                this.owner.fontSizes.clear();
                this.owner.fontSizes.add(Integer.valueOf(Integer.parseInt(this.normalText.getText().toString())));
                this.owner.fontSizes.add(Integer.valueOf(Integer.parseInt(this.smallText.getText().toString())));
                this.owner.fontSizes.add(Integer.valueOf(Integer.parseInt(this.largeText.getText().toString())));
                this.owner.fontSizes.add(Integer.valueOf(Integer.parseInt(this.exLargeText.getText().toString())));
                this.owner.listener.onFontSizesChanged(1, this.owner.fontSizes);
            } catch (Exception e) {
                this.owner.listener.onCancelled();
            }
        }
    }
}
