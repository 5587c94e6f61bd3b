package com.ss.android.application.app.feedback;

/**
 * Plain field holder with no behaviour. timestamp is a long, and every other field is a String.
 */
public class FeedbackItem {
    public String id;
    public String title;
    public String content;
    public String contact;
    public String imageUrl;
    public long timestamp;
    public String reply;
}
