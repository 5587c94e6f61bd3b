/*
 * Ignores every call; ImpressionTracker hands out one shared instance when its callback declines
 * tracking a type and tag.
 */
package com.ss.android.framework.impression;

class NoOpImpressionRecorder implements ImpressionRecorder {
    @Override
    public void resumeSource(ImpressionSource dataSource) {
    }

    @Override
    public void pauseSource(ImpressionSource dataSource) {
    }

    @Override
    public void resumeItem(ImpressionItem item) {
    }

    @Override
    public void pauseItem(ImpressionItem item) {
    }
}
