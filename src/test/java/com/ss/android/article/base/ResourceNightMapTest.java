/*
 * Checks that each day-to-night pair in ResourceNightMap names two different resource entries of
 * the same resource type.
 */
package com.ss.android.article.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.content.res.Resources;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceNightMapTest {

    /** The night-mode switch swaps each day resource for its pair, read with the same getter. */
    @Test
    public void everyPairResolvesToTwoResourcesOfOneType() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        Map<Integer, Integer> map = ResourceNightMap.getNightResourceMap();
        assertFalse(map.isEmpty());
        for (Map.Entry<Integer, Integer> e : map.entrySet()) {
            String day = res.getResourceEntryName(e.getKey());
            String night = res.getResourceEntryName(e.getValue());
            // Different entry names show that no resource is paired with itself.
            assertNotEquals(day, night);
            // The assert message names the failing pair by entry name.
            assertEquals(day + " -> " + night,
                    res.getResourceTypeName(e.getKey()), res.getResourceTypeName(e.getValue()));
        }
    }
}
