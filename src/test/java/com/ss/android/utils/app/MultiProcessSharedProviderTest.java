/*
 * Registers the provider under the package name plus .MultiProcessSharedProvider as the authority.
 * The test writes through the MultiProcessShared editor and reads back through the same handle.
 * Meanwhile a content observer on the integer key's URI records that a change was notified.
 */
package com.ss.android.utils.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.ContentObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MultiProcessSharedProviderTest {

    /** Values written through the editor are read back through the provider and observers hear of them. */
    @Test
    public void editorWritesAreReadBackAndObserved() {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MultiProcessSharedProvider.class,
                context.getPackageName() + ".MultiProcessSharedProvider");
        final boolean[] changed = {false};
        context.getContentResolver().registerContentObserver(
                MultiProcessSharedProvider.buildUri(context, "shut_push_on_stop_service", "integer"), true,
                new ContentObserver(null) {
                    @Override
                    public void onChange(boolean selfChange) {
                        changed[0] = true;
                    }
                });
        MultiProcessShared shared = MultiProcessSharedProvider.getShared(context);
        assertEquals("none", shared.getString("ssids", "none"));
        shared.edit().putString("ssids", "{\"a\":\"b\"}").putInt("shut_push_on_stop_service", 1).apply();
        // apply() may queue work on the main looper, and idling it runs any queued writes and
        // notifications before the reads.
        ShadowLooper.idleMainLooper();
        assertEquals("{\"a\":\"b\"}", shared.getString("ssids", ""));
        assertEquals(1, shared.getInt("shut_push_on_stop_service", 0));
        // The stored integer 1 reads back as true through getBoolean.
        assertTrue(shared.getBoolean("shut_push_on_stop_service", false));
        assertTrue(changed[0]);
    }
}
