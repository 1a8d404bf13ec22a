/*
 * Checks that the static AVWorksEventBroadcaster delivers a database event only to listeners
 * registered for its id, and stops after removal. Delivery happens on another thread, so the
 * Recorder queues what it gets and the test polls with timeouts. Absence is shown by a 500 ms
 * window with nothing arriving. Registration is global, so the listener is removed in finally to
 * keep it from other tests.
 */
package com.valtarex.avworks.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valtarex.lib.exceptions.ExceptionInvalidArgument;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * Database change notifications: a listener gets the events it registered for, on a thread of
 * its own, and no others.
 */
class AVWorksEventBroadcasterTest {

    static class Recorder implements InterfaceAVWorksEventBroadcasterListener {
        /**
         * Capacity 10. add throws on the listener's thread if the queue is full.
         */
        final BlockingQueue<Object[]> events = new ArrayBlockingQueue<Object[]>(10);

        public void doHandleEvent(Object data, int eventID) {
            events.add(new Object[] {data, Integer.valueOf(eventID)});
        }
    }

    @Test
    void listenerGetsOnlyItsEvents() throws Exception {
        Recorder recorder = new Recorder();
        AVWorksEventBroadcaster.addListener(recorder, AVWorksEventBroadcaster.DATABASE_APPLIANCES_MODIFIED_EVENT);
        try {
            UnitInfo[] units = { new ServerInfo(7, "server", "type", "", 0) };
            // The loaded event is fired too, but the recorder did not register for it. The empty
            // poll after the first event shows it was not delivered.
            AVWorksEventBroadcaster.fireDatabaseLoadedEvent();
            AVWorksEventBroadcaster.fireDatabaseAppliancesModifiedEvent(units);

            // Up to 10 s, because the event arrives on a separate thread.
            Object[] event = recorder.events.poll(10, TimeUnit.SECONDS);
            assertSame(units, event[0]);
            assertEquals(AVWorksEventBroadcaster.DATABASE_APPLIANCES_MODIFIED_EVENT, event[1]);
            assertTrue(recorder.events.poll(500, TimeUnit.MILLISECONDS) == null);

            // an empty unit list fires nothing
            AVWorksEventBroadcaster.fireDatabaseAppliancesModifiedEvent(new UnitInfo[0]);
            assertTrue(recorder.events.poll(500, TimeUnit.MILLISECONDS) == null);
        } finally {
            AVWorksEventBroadcaster.removeListener(recorder);
        }
        // After removeListener a non-empty list must reach nothing.
        AVWorksEventBroadcaster.fireDatabaseAppliancesModifiedEvent(new UnitInfo[] { new ServerInfo(8, "s", "t", "", 0) });
        assertTrue(recorder.events.poll(500, TimeUnit.MILLISECONDS) == null);
    }

    @Test
    void nullListenerIsRejected() {
        // Both a null listener and an empty list of event ids are refused.
        assertThrows(ExceptionInvalidArgument.class, () -> AVWorksEventBroadcaster.addListener(null, new int[] {3}));
        assertThrows(ExceptionInvalidArgument.class, () -> AVWorksEventBroadcaster.addListener(new Recorder(), new int[0]));
    }
}
