/*
 * TimeTicks value tagged 67; numbers are masked to 32 bits by AsnUnsigned32 and text is
 * range-checked by parseUnsigned.
 */
package com.valtarex.protocols.snmp;

/**
 * SNMP TimeTicks (syntax 67).
 */
public class AsnTimeTicks extends AsnUnsigned32
{
    public AsnTimeTicks(long lValue)
    {
        super(67, lValue);
    }

    public AsnTimeTicks(String strValue)
    {
        super(67, parseUnsigned(strValue));
    }
}
