package com.valtarex.protocols.snmp;

/**
 * Thrown when a text value cannot be turned into an ASN.1 value of the asked syntax.
 */
public class ExceptionAsnBadValue extends Exception
{
    public ExceptionAsnBadValue()
    {
        super();
    }
}
