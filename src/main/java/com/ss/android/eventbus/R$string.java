/*
 * Holds a generated Android resource ID constant for the app_name string.
 */
package com.ss.android.eventbus;

public final class R$string {
    public static final int app_name = 2131165423;
}
