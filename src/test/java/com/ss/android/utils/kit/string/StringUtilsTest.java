/*
 * Checks that StringUtils turns a map into a string and back unchanged, even with a value holding
 * a quote. It also checks how seconds are formatted as a timer.
 */
package com.ss.android.utils.kit.string;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StringUtilsTest {

    @Test
    public void mapSurvivesStringRoundTripAndTimerShowsHoursOnlyWhenNeeded() {
        Map<String, String> ids = new HashMap<>();
        ids.put("device_id", "42");
        ids.put("openudid", "a\"b");
        Map<String, String> back = new HashMap<>();
        StringUtils.stringToMap(StringUtils.mapToString(ids), back);
        assertEquals(ids, back);
        // Unparseable text leaves the target map as it was.
        StringUtils.stringToMap("not json", back);
        assertEquals(ids, back);

        assertEquals("01:05", StringUtils.secondsToTimer(65));
        // Hours appear only from 3600 s up, and minutes and seconds stay two digits.
        assertEquals("1:00:01", StringUtils.secondsToTimer(3601));
    }
}
