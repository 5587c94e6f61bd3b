/*
 * Orders alerts by ascending priority value, casting its raw arguments to AlertModel, so any other
 * type throws ClassCastException.
 */
package com.ss.android.application.app.alert;

import java.util.Comparator;

class AlertPriorityComparator implements Comparator {
    final AlertManager manager;

    AlertPriorityComparator(AlertManager alertManager) {
        manager = alertManager;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareAlerts((AlertModel) o1, (AlertModel) o2);
    }

    public int compareAlerts(final AlertModel left, final AlertModel right) {
        int l = left.getPriority();
        int r = right.getPriority();

        // Comparing instead of subtracting avoids int overflow for extreme priorities.
        if (l == r) {
            return 0;
        }
        return l < r ? -1 : 1;
    }
}
