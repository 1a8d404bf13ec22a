package com.valtarex.protocols.snmp;

/**
 * Thrown for a position outside a VarBindList.
 */
public class ExceptionInvalidIndex extends Exception
{
    public ExceptionInvalidIndex(int nIndex)
    {
        super("Invalid VarBind index " + nIndex);
    }
}
