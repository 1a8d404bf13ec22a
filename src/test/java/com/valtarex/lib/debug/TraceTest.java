/*
 * Trace keeps its destination, level and console writer in static fields. The test swaps in its
 * own through reflection and restores the originals in finally, so other tests keep the global
 * settings. The message comes out upper case, so the check looks for "DISK FULL".
 */
package com.valtarex.lib.debug;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

/** Error messages follow the error level, not the info level; the global settings are put back. */
class TraceTest {
    /**
     * The order here must match the array passed to swap.
     */
    private static final String[] FIELDS = {"destination", "level", "consoleWriter"};

    @Test
    void errorIsLoggedWithInfoOff() throws Exception {
        TraceDestination destination = new TraceDestination();
        destination.enableConsoleOutput(true);
        TraceLevel level = new TraceLevel();
        level.enableInfo(false);
        level.enableError(true);
        StringWriter out = new StringWriter();
        Object[] saved = swap(new Object[] {destination, level, new PrintWriter(out, true)});
        try {
            Trace.logError("Ctx", "disk full");
        } finally {
            swap(saved);
        }
        assertTrue(out.toString().contains("DISK FULL"), out.toString());
    }

    /**
     * Sets each static field in FIELDS order and returns the previous values in the same order, so
     * swapping the result back restores them.
     */
    private static Object[] swap(Object[] values) throws Exception {
        Object[] old = new Object[FIELDS.length];
        for (int i = 0; i < FIELDS.length; i++) {
            Field f = Trace.class.getDeclaredField(FIELDS[i]);
            f.setAccessible(true);
            old[i] = f.get(null);
            f.set(null, values[i]);
        }
        return old;
    }
}
