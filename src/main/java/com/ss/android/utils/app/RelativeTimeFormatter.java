package com.ss.android.utils.app;

import android.content.Context;

import com.ss.android.article.base.R;

/**
 * Formats a time in epoch seconds as its distance from now in the largest whole unit, e.g.
 * "5 " + ss_time_minutes, "1 " + ss_time_hour; under a minute counts as one minute.
 */
public class RelativeTimeFormatter {
    private final Context context;

    public RelativeTimeFormatter(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** "" for a time of 0 or less. */
    public String formatTime(long seconds) {
        if (seconds <= 0) {
            return "";
        }
        long delta = Math.max(0, System.currentTimeMillis() / 1000 - seconds);
        long n;
        int res;
        if (delta < 3600) {
            n = Math.max(1, delta / 60);
            res = n == 1 ? R.string.ss_time_minute : R.string.ss_time_minutes;
        } else if (delta < 86400) {
            n = delta / 3600;
            res = n == 1 ? R.string.ss_time_hour : R.string.ss_time_hours;
        } else if (delta < 86400 * 30) {
            n = delta / 86400;
            res = R.string.ss_time_day;
        } else {
            n = delta / (86400 * 30);
            res = R.string.ss_time_month;
        }
        return n + " " + context.getString(res);
    }
}
