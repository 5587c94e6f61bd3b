/*
 * Orders NotifyEntry records newest first: times 5 and 3 compare to -1, and equal times compare to
 * 0.
 */
package com.ss.android.application.app.notify;

import java.util.Comparator;

/**
 * 按时间降序排列的比较器
 *
 */
final class RecordComparator implements Comparator {

    @Override
    public int compare(Object x, Object y) {
        return compareEntries((NotifyEntry)x, (NotifyEntry)y);
    }

    public int compareEntries(NotifyEntry x, NotifyEntry y) {
        return x.time == y.time  ? 0 : x.time > y.time ? -1 : 1;
    }
}
