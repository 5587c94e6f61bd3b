/*
 * Holds a PopupWindow and closes it when dismissPopup() is called.
 */
package com.ss.android.application.article.dislike;

import android.widget.PopupWindow;

public class DislikePopupHolder {
    PopupWindow popupWindow;

    public void dismissPopup() {
        popupWindow.dismiss();
    }
}
