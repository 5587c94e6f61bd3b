package com.ss.android.uilib.hint;

/** An activity that shows an icon-and-text hint of its own. */
public interface HintHost {
    void showHint(int iconRes, int textRes);
}
