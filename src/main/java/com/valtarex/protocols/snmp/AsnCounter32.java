/*
 * Counter32 value tagged 65; text goes through parseUnsigned, and AsnUnsigned32 keeps the low 32
 * bits.
 */
package com.valtarex.protocols.snmp;

/**
 * SNMP Counter32 (syntax 65).
 */
public class AsnCounter32 extends AsnUnsigned32
{
    public AsnCounter32(long lValue)
    {
        super(65, lValue);
    }

    public AsnCounter32(String strValue)
    {
        super(65, parseUnsigned(strValue));
    }
}
