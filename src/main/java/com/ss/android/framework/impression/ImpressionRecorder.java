/*
 * Takes resume and pause calls for a whole ImpressionSource or for one ImpressionItem.
 */
package com.ss.android.framework.impression;

public interface ImpressionRecorder {
    void resumeSource(ImpressionSource source);

    void resumeItem(ImpressionItem item);

    void pauseSource(ImpressionSource source);

    void pauseItem(ImpressionItem item);
}
