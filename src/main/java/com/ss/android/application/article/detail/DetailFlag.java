/*
 * Names six detail-page flags; the enum carries no fields or methods.
 */
package com.ss.android.application.article.detail;

/**
 * 只担负纯标志位功能，不担负其它职责
 */
public enum DetailFlag {
    hasWeixinSession,
    hasWeixinTimeline,
    showWeibo,
    hasRepined,
    hasDigged,
    hasBuried
}
