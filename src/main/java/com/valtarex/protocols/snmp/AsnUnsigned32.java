package com.valtarex.protocols.snmp;

/**
 * An unsigned 32 bit value sent under an application syntax: 65 Counter32, 66 Gauge32,
 * 67 TimeTicks. Only the low 32 bits of the value are kept.
 */
public class AsnUnsigned32 extends AsnObject
{
    private long m_lValue;

    public AsnUnsigned32(int nSyntax, long lValue)
    {
        super(nSyntax);
        m_lValue = lValue & 0xffffffffL;
    }

    /** The decimal text of a value in 0..4294967295; anything else throws NumberFormatException. */
    static long parseUnsigned(String strValue)
    {
        long lValue = Long.parseLong(strValue.trim());
        if (lValue < 0 || lValue > 0xffffffffL)
        {
            throw new NumberFormatException("Not an unsigned 32 bit value: " + strValue);
        }
        return lValue;
    }

    public long getUnsignedValue()
    {
        return m_lValue;
    }

    public String getStringValue()
    {
        return Long.toString(m_lValue);
    }

    byte[] encodeContents()
    {
        return encodeInteger(m_lValue);
    }
}
