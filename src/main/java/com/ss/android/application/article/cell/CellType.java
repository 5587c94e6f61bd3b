/*
 * Numeric feed categories, each carrying the int it maps to; fromValue reverses the mapping and
 * returns null for any number outside 1 to 5.
 */
package com.ss.android.application.article.cell;

public enum CellType {
    IMAGE(1),
    VIDEO(2),
    ESSAY(3),
    ARTICLE(4), // 文章
    ACTIVITY(5);

    final int value;

    CellType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static CellType fromValue(int i) {
        switch (i) {
            case 1:
                return IMAGE;
            case 2:
                return VIDEO;
            case 3:
                return ESSAY;
            case 4:
                return ARTICLE;
            case 5:
                return ACTIVITY;
            default:
                return null;
        }
    }
}
