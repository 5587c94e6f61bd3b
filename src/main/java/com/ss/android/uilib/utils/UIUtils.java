package com.ss.android.uilib.utils;

/** The name one caller uses for ViewUtils; the helpers are ViewUtils' own. */
public class UIUtils extends ViewUtils {
}
