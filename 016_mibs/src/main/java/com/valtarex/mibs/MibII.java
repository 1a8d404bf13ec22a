/*
 * Loads the RFC1213-MIB XML definitions through the SNMP MIB loader once, during this class's
 * static initialization, logging start, success or failure.
 */
package com.valtarex.mibs;

import com.valtarex.lib.debug.Trace;
import com.valtarex.protocols.snmp.MibXmlLoader;

import java.io.IOException;

public final class MibII
{
    /*
     * Cached class reference used to locate the MIB resource
     */
    static Class cachedMibIIClass;

    static
    {
        try
        {
            Trace.logInfo("MibII:<clinit>",
                "Loading MIB RFC1213-MIB.xml");
            // The leading slash makes the path absolute on the classpath, not relative to this
            // package.
            MibXmlLoader
                .loadMib(((cachedMibIIClass == null) ? (cachedMibIIClass = classForName("com.valtarex.mibs.MibII"))
                    : cachedMibIIClass)
                        .getResourceAsStream("/RFC1213-MIB.xml"));
            Trace.logInfo("MibII:<clinit>",
                "Loaded MIB RFC1213-MIB.xml");
        }
        catch (IOException e)
        {
            Trace.logError("MibII:<clinit>",
                "Could Not Load Mib: RFC1213-MIB.xml", e);
        }
        catch (NullPointerException e)
        {
            // Either failure is only logged, so class initialization still completes without the
            // MIB.
            Trace.logError("MibII:<clinit>",
                "Could Not Load Mib: RFC1213-MIB.xml", e);
        }
    }

    /**
     * Rethrows ClassNotFoundException as an unchecked error so the lookup fits inside an
     * expression.
     */
    static Class classForName(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e)
        {
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }
}
