package com.ss.android.application.app.feedback;

/**
 * A link inside a feedback message: content[start, start + length) opens url.
 */
public class SpanRange {
    public int start;
    public int length;
    public String url;
}
