package com.valtarex.video;

/**
 * Timing marks for a logic probe on a parallel port. No port is driven: the marks are dropped.
 */
public class debugPulse
{
    public static void writeParallelPort(byte bValue)
    {
    }
}
