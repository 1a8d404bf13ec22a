/*
 * Loads the DS-MIB.xml definition into the SNMP MIB loader when this class is first initialized,
 * logging before and after. Load errors are logged rather than rethrown.
 */
package com.valtarex.mibs;

import com.valtarex.lib.debug.Trace;
import com.valtarex.protocols.snmp.MibXmlLoader;

import java.io.IOException;

public final class MibValtarexDs {
    static Class mibValtarexDsClass;
    static {
        try {
            Trace.logInfo("MibValtarexDs:<clinit>", "Loading MIB DS-MIB.xml");
            // The class reference is cached in the field on first use, and the leading slash
            // resolves the resource from the classpath root rather than this package.
            MibXmlLoader.loadMib(((mibValtarexDsClass == null) ? (mibValtarexDsClass = classForName("com.valtarex.mibs.MibValtarexDs")) : mibValtarexDsClass)
                    .getResourceAsStream("/DS-MIB.xml"));
            Trace.logInfo("MibValtarexDs:<clinit>", "Loaded MIB DS-MIB.xml");
        }
        catch (IOException ioexception) {
            Trace.logError("MibValtarexDs:<clinit>", "Could Not Load Mib: DS-MIB.xml", ioexception);
        }
        catch (NullPointerException nullpointerexception) {
            // Logged the same way as an I/O error, so class initialization does not fail.
            Trace.logError("MibValtarexDs:<clinit>", "Could Not Load Mib: DS-MIB.xml", nullpointerexception);
        }
    }

    static Class classForName(String s) {
        try {
            return Class.forName(s);
        }
        catch (ClassNotFoundException classnotfoundexception) {
            // Rethrows as an unchecked error, keeping only the message.
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }
}
