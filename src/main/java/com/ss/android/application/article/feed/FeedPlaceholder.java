package com.ss.android.application.article.feed;

/**
 * Declares no fields or methods, so instances carry no state.
 */
public class FeedPlaceholder {
}
