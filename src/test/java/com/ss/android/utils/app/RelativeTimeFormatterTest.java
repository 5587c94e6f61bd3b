/*
 * Checks that RelativeTimeFormatter, given a Unix time in seconds, names the elapsed time in the
 * largest whole unit, using singular or plural resource strings.
 */
package com.ss.android.utils.app;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.ss.android.article.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RelativeTimeFormatterTest {

    @Test
    public void picksLargestWholeUnit() {
        Context c = RuntimeEnvironment.getApplication();
        RelativeTimeFormatter f = new RelativeTimeFormatter(c);
        long now = System.currentTimeMillis() / 1000;
        assertEquals("", f.formatTime(0));
        assertEquals("1 " + c.getString(R.string.ss_time_minute), f.formatTime(now - 5));
        // 3599 s is 59.98 minutes, which rounds down to 59 rather than up to an hour.
        assertEquals("59 " + c.getString(R.string.ss_time_minutes), f.formatTime(now - 3599));
        // 7300 s is 2 h 1 min 40 s, so the whole hours give 2.
        assertEquals("2 " + c.getString(R.string.ss_time_hours), f.formatTime(now - 7300));
        assertEquals("3 " + c.getString(R.string.ss_time_day), f.formatTime(now - 3 * 86400 - 10));
    }
}
