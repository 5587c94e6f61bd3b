/*
 * Identifies one trackable entry and carries the fields the recorder copies into its stats, plus a
 * package-private resume timestamp that ItemImpressionRecorder sets on resume and clears on pause.
 * The setup methods fill the fields, and reset empties them all so the item of a recycled view can
 * be set up again.
 */
package com.ss.android.framework.impression;

public class ImpressionItem {

    public int type;

    public String commentId;
    public String key;

    public String subjectId;

    public String groupId;

    public long itemTimestamp;

    public String extraInfo;
    public int extraFlag;
    public String extraJson;

    /**
     * Elapsed-realtime millis at which the current visible interval began; zero means not resumed.
     */
    long resumeTime;

    public ImpressionItem() {

    }

    public void setup(int type, String commentId) {
        setupFull(type, commentId, commentId, "", null, 0, null, 0, null);
    }

    public void setupWithExtraJson(int type, String commentId, String extraJson) {
        setupFull(type, commentId, commentId, "", null, 0, null, 0, extraJson);
    }

    public void setupFull(int type, String commentId, String key, String subjectId, String groupId,
                          long itemTimestamp, String extraInfo, int extraFlag, String extraJson) {

        this.type = type;
        // For example setup(2, "5") gives key "2_5" and commentId "5"; the recorder aggregates
        // stats per key.
        this.key = type + "_" + commentId;
        this.commentId = key;
        this.subjectId = subjectId;
        this.groupId = groupId;
        this.itemTimestamp = itemTimestamp;
        this.extraInfo = extraInfo;
        this.extraFlag = extraFlag;
        this.extraJson = extraJson;
    }

    public void reset() {
        this.resumeTime = 0L;
        this.type = 0;
        this.commentId = null;
        this.key = null;
        this.subjectId = null;
        this.groupId = null;
        this.itemTimestamp = 0L;
        this.extraInfo = null;
        this.extraFlag = 0;
        this.extraJson = null;
    }

    public boolean isResumed() {
        return this.resumeTime > 0L;
    }

}
