package com.quamedex.bases.ad;

import java.util.Collections;
import java.util.Map;

/**
 * 缓存接口
 *
 */
public interface AdCache {
    /**
     * Retrieves an entry from the cache.
     * @param key Cache key
     * @return An {@link Entry} or null in the event of a cache miss
     */
    Entry get(String key);

    /**
     * Adds or replaces an entry to the cache.
     * @param key Cache key
     */
    void put(String key, Entry entry);

    /**
     * Flushes the cache.
     */
    void flush();

    /**
     * Invalidates an entry in the cache.
     * @param key Cache key
     */
    void remove(String key);

    /**
     * Clears the cache.
     */
    void clear();

    /**
     * put 标记
     */
    void putFlag(String key, boolean flag);

    /**
     * Data and metadata for an entry returned by the cache.
     */
    class Entry {
        /** The data returned from cache. */
        public byte[] data;
        /**
         * Defaults to an immutable empty map. Assign a new map rather than adding entries to this
         * one.
         */
        public Map<String, String> headers = Collections.emptyMap();
    }
}
