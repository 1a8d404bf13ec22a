package com.valtarex.avworks.nmm.common;

/**
 * Hands out unit IDs for discovered appliances that are not in the database yet. They count
 * down from -1, so they never clash with the (positive) IDs of stored units.
 */
public class IDCache
{
    private static int m_nextID = -1;

    public static synchronized int getNextID()
    {
        return m_nextID--;
    }
}
