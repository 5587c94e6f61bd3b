/*
 * Keeps key-value pairs in access order and evicts the least recently used pair whenever a put
 * pushes the size past capacity; all reads and writes go through synchronized methods.
 */
package com.ss.android.framework.common.cache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Least-recently-used map holding at most capacity entries.
 */
public class MemoryCache<K, V> {
   private final int capacity;
   private final LinkedHashMap<K, V> map;

   public MemoryCache() {
      this(16);
   }

   public MemoryCache(int capacity) {
      // A capacity below 1 becomes 1, so 0 or -5 still keeps one entry.
      this.capacity = Math.max(1, capacity);
      // The true third argument orders entries by access, so get also reorders and the head is
      // always the least recently used.
      this.map = new LinkedHashMap<K, V>(16, 0.75F, true) {
         @Override
         protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
            return this.size() > MemoryCache.this.capacity;
         }
      };
   }

   public synchronized V get(K key) {
      return key == null ? null : this.map.get(key);
   }

   public synchronized void put(K key, V value) {
      // Null keys and values are skipped, so a null from get always means absent.
      if(key != null && value != null) {
         this.map.put(key, value);
      }

   }

   /**
    * Drops the least recently used entries until at most maxSize remain.
    */
   public synchronized void trim(int maxSize) {
      java.util.Iterator<K> keys = this.map.keySet().iterator();
      // A negative maxSize counts as 0; e.g. five entries and trim(2) remove the three oldest.
      while(this.map.size() > Math.max(0, maxSize) && keys.hasNext()) {
         keys.next();
         keys.remove();
      }

   }

   public synchronized void clear() {
      this.map.clear();
   }
}
