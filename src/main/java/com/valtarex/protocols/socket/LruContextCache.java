package com.valtarex.protocols.socket;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * SSLHelper's context cache: a map in access order that drops the least recently used entry once
 * it holds more than its initial capacity.
 */
class LruContextCache extends LinkedHashMap
{
    private int m_nMaxEntries;

    LruContextCache(int initialCapacity, float loadFactor, boolean accessOrder)
    {
        super(initialCapacity, loadFactor, accessOrder);
        m_nMaxEntries = initialCapacity;
    }

    protected boolean removeEldestEntry(Map.Entry eldest)
    {
        return size() > m_nMaxEntries;
    }
}
