package com.ss.android.application.article.detail;

/**
 * Left or right side
 */
enum Side {LEFT, RIGHT}
