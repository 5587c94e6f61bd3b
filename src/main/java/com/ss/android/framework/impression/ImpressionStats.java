package com.ss.android.framework.impression;

/**
 * Visible time summed for one item key; startTime is elapsedRealtime at the first pause.
 */
class ImpressionStats {
    String commentId;
    int type;
    long startTime;
    long stayTime;
    long maxStayTime;
    String subjectId;
    String groupId;
    long itemTimestamp;
    String extraInfo;
    int extraFlag;
    String extraJson;
}
