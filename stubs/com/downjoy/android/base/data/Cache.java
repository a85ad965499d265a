/* Stand-in for the networking base library (not served): a small working replacement written for this project. */
package com.downjoy.android.base.data;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * In-memory LRU cache of raw bytes, bounded by the total size of the stored data.
 */
public class Cache {

    public static class Entry {
        public byte[] data;

        public Entry(byte[] data) {
            this.data = data;
        }
    }

    private final int maxBytes;
    private final LinkedHashMap<String, Entry> entries = new LinkedHashMap<String, Entry>(16, 0.75f, true);
    private int size;

    public Cache(int maxBytes) {
        this.maxBytes = maxBytes;
    }

    /** Returns the entry under key, or null when there is none. */
    public synchronized Entry get(String key) {
        return entries.get(key);
    }

    /**
     * Stores entry under key, then drops the least recently used entries while over maxBytes.
     * An entry larger than maxBytes is not stored; the old entry under key is dropped anyway.
     */
    public synchronized void put(String key, Entry entry) {
        Entry old = entries.remove(key);
        if (old != null) {
            size -= sizeOf(old);
        }
        if (entry == null || sizeOf(entry) > maxBytes) {
            return;
        }
        entries.put(key, entry);
        size += sizeOf(entry);
        Iterator<Map.Entry<String, Entry>> it = entries.entrySet().iterator();
        while (size > maxBytes && it.hasNext()) {
            size -= sizeOf(it.next().getValue());
            it.remove();
        }
    }

    private static int sizeOf(Entry entry) {
        return entry.data == null ? 0 : entry.data.length;
    }
}
