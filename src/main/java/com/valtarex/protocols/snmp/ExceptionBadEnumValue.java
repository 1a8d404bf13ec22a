package com.valtarex.protocols.snmp;

/**
 * Thrown when a value is not one of a MIB enumeration's values.
 */
public class ExceptionBadEnumValue extends Exception
{
    public ExceptionBadEnumValue(String strValue)
    {
        super("Bad enumeration value: " + strValue);
    }
}
