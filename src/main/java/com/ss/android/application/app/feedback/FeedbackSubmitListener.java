/*
 * Receives a submitted feedback entry: title, content and image bitmap.
 */
package com.ss.android.application.app.feedback;

import android.graphics.Bitmap;

public interface FeedbackSubmitListener {

    void onFeedbackSubmit(String title, String content, Bitmap imageBitmap);
}
