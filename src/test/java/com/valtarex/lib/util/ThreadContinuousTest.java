/*
 * Runs a ThreadContinuous subclass with a 60 000 ms interval and counts calls to performTask and
 * cleanup. Once the first task has run, it stops the thread and expects it to end within 5 s, with
 * one task and one cleanup.
 */
package com.valtarex.lib.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** A long sleep interval must not delay stopping, and cleanup runs once after the loop. */
@Timeout(30)
class ThreadContinuousTest {
    @Test
    void stopEndsThreadDuringLongSleepAndRunsCleanupOnce() throws Exception {
        AtomicInteger tasks = new AtomicInteger();
        AtomicInteger cleanups = new AtomicInteger();
        ThreadContinuous thread = new ThreadContinuous("test", 60000L) {
            protected void performTask() {
                tasks.incrementAndGet();
            }

            protected void cleanup() {
                cleanups.incrementAndGet();
            }
        };
        thread.start();
        // Waits until the first task has run, so the thread is in its long sleep when it is
        // stopped.
        while (tasks.get() == 0) {
            Thread.sleep(10);
        }
        long start = System.currentTimeMillis();
        thread.stopThreadAndWait(10000L);
        assertFalse(thread.isAlive());
        // Far below the 60 s interval, so stopping must cut the sleep short.
        assertTrue(System.currentTimeMillis() - start < 5000L);
        // Exactly one task shows that the loop did not run again after the stop.
        assertEquals(1, tasks.get());
        assertEquals(1, cleanups.get());
    }
}
