/*
 * Gauge32 value tagged 66, built from a number or from decimal text checked by parseUnsigned.
 */
package com.valtarex.protocols.snmp;

/**
 * SNMP Gauge32 (syntax 66).
 */
public class AsnGauge32 extends AsnUnsigned32
{
    public AsnGauge32(long lValue)
    {
        super(66, lValue);
    }

    public AsnGauge32(String strValue)
    {
        super(66, parseUnsigned(strValue));
    }
}
