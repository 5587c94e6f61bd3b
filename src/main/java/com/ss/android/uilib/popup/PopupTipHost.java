package com.ss.android.uilib.popup;

/** A screen that shows an icon-and-text PopupTip over its content. */
public interface PopupTipHost {
    void showPopupTip(int iconRes, int textRes);
}
