package com.ss.android.uilib.toast;

/** An activity that shows an icon-and-text toast of its own. */
public interface ToastHost {
    void showToast(int iconRes, int textRes);
}
