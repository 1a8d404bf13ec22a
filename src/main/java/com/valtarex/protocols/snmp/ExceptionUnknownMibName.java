package com.valtarex.protocols.snmp;

/**
 * Thrown when a MIB name does not resolve to an OID.
 */
public class ExceptionUnknownMibName extends Exception
{
    public ExceptionUnknownMibName(String strName)
    {
        super("Unknown MIB name: " + strName);
    }
}
