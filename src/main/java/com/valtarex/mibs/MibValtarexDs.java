/*
 * Loads the DS-MIB.xml module from the classpath root once, when the class is first initialized;
 * load failures are logged, not rethrown.
 */
package com.valtarex.mibs;

import com.valtarex.lib.debug.Trace;
import com.valtarex.protocols.snmp.MibXmlLoader;

import java.io.IOException;

/**
 * This class loads the MIB module contained in the resource file
 * DS-MIB.xml when the class is initialized.
 */
public final class MibValtarexDs {
    private final static String FILENAME = "DS-MIB.xml";

    public static boolean loaded = false;

    public static int statusCode;

    static {
        // Errors are only logged, so class initialization still completes and a failed load is not
        // retried.
        try {
            Trace.logInfo("MibValtarexDs:<clinit>", "Loading MIB " + FILENAME);

            // The leading slash resolves the name from the classpath root, not this package.
            MibXmlLoader.loadMib(MibValtarexDs.class.
              getResourceAsStream("/" + FILENAME));

            Trace.logInfo("MibValtarexDs:<clinit>", "Loaded MIB " + FILENAME);
        } catch (IOException e) {
            Trace.logError(
              "MibValtarexDs:<clinit>", "Could Not Load Mib: " + FILENAME, e);
        } catch (NullPointerException e) {
            Trace.logError(
              "MibValtarexDs:<clinit>", "Could Not Load Mib: " + FILENAME, e);
        }
    }

}
