/*
 * Four named theme constants, with ordinals 0 to 3 in declaration order.
 */
package com.ss.android.application.article.category;

public enum ThemeMode {
    Light,
    Dark,
    LIGHTNING,
    VOLT // 电压
}
