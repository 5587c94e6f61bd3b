/*
 * Checks AlertModel ordering and its show guard, building each model from a JSON object and an
 * ImageManager. Sorting with compareTo puts lower priority values first, and a model with more
 * button labels than actions yields no dialog.
 */
package com.ss.android.application.app.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.ss.android.framework.cache.ImageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlertModelTest {
    /**
     * Builds an enabled alert with exactly one action. texts is a raw JSON array of labels spliced
     * into the body, so its length decides whether labels and actions match.
     */
    private static AlertModel alert(long id, int priority, String texts) throws Exception {
        return new AlertModel(new JSONObject("{\"id\":" + id + ",\"enabled\":true,\"priority\":" + priority
                + ",\"button_texts\":" + texts + ",\"button_actions\":[\"sslocal://feedback\"]}"),
                new ImageManager(RuntimeEnvironment.getApplication()));
    }

    /** The queue shows the alert that waits least first; one label per action or no dialog. */
    @Test
    public void ordersByPriorityAndNeedsOneActionPerLabel() throws Exception {
        // Priorities 300, 0 and 60 must sort as ids 2, 3, 1, so compareTo orders by ascending
        // priority.
        List<AlertModel> queue = new ArrayList<>(Arrays.asList(alert(1, 300, "[\"a\"]"), alert(2, 0, "[\"a\"]"), alert(3, 60, "[\"a\"]")));
        queue.sort((l, r) -> l.compareTo(r));
        assertEquals(Arrays.asList(2L, 3L, 1L), Arrays.asList(queue.get(0).getId(), queue.get(1).getId(), queue.get(2).getId()));
        // Two labels against one action makes show return null, even with null passed for its last
        // two arguments.
        assertNull(alert(4, 0, "[\"a\",\"b\"]").show(RuntimeEnvironment.getApplication(), null, null));
    }
}
