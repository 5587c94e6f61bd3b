/*
 * Fixed set of two tag color names, usable as enum constants.
 */
package com.ss.android.application.article.category.tagview;

public enum TagColor {
    CYAN,
    TEAL,
}
