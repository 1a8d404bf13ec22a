package com.valtarex.protocols.snmp;

/**
 * ASN.1 INTEGER (syntax 2) holding a signed 32 bit value.
 */
public class AsnInteger32 extends AsnObject
{
    private int m_nValue;

    public AsnInteger32(int nValue)
    {
        super(2);
        m_nValue = nValue;
    }

    /** The decimal text of the value; anything else throws NumberFormatException. */
    public AsnInteger32(String strValue)
    {
        this(Integer.parseInt(strValue.trim()));
    }

    public int getIntegerValue()
    {
        return m_nValue;
    }

    public String getStringValue()
    {
        return Integer.toString(m_nValue);
    }

    byte[] encodeContents()
    {
        return encodeInteger(m_nValue);
    }
}
