package com.ss.android.application.app.feedback;

import java.util.List;

/**
 * Plain field holder with no behaviour: one message of a feedback conversation. type 0 is the
 * user's own message; timestamp is in seconds.
 */
public class FeedbackItem {
    public long id;
    public int type;
    public String avatarUrl;
    public int imageWidth;
    public int imageHeight;
    public List<SpanRange> spans;
    public String title;
    public String content;
    public String contact;
    public String imageUrl;
    public long timestamp;
    public String reply;
}
