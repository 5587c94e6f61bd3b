/*
 * Checks LruCache with a limit of two, holding both plain strings and MessageId entries, through
 * add, eviction, serialize, deserialize and remove.
 */
package com.ss.android.utils.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LruCacheTest {

    /**
     * Builds a MessageId tied to the given cache, with its id and receive time set.
     */
    private static MessageId id(LruCache cache, long id, long time) {
        MessageId m = new MessageId(cache);
        m.id = id;
        m.receiveTime = time;
        return m;
    }

    /** Re-adding refreshes an item, the oldest goes past the limit, and a save restores both kinds. */
    @Test
    public void evictsOldestAndRestoresWhatItSaved() {
        LruCache cache = new LruCache(2);
        assertTrue(cache.add("a"));
        assertTrue(cache.add(id(cache, 7, 100)));
        assertFalse(cache.add("a"));
        assertTrue(cache.add("c"));
        // Re-adding a moved it behind id 7, so adding c evicted id 7 as the oldest entry.
        assertEquals("[\"a\",\"c\"]", cache.serialize());

        cache.add(id(cache, 7, 100));
        LruCache copy = new LruCache(2);
        copy.deserialize(cache.serialize());
        assertEquals(cache.serialize(), copy.serialize());
        // A different receive time still removes id 7, so removal matches on id alone.
        copy.remove(id(copy, 7, 999));
        assertEquals("[\"c\"]", copy.serialize());
        // Text that does not parse empties the cache rather than keeping its old entries.
        copy.deserialize("{broken");
        assertEquals("[]", copy.serialize());
    }
}
