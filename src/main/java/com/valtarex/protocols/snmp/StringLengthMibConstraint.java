package com.valtarex.protocols.snmp;

/**
 * This class returns true if the length in characters of the string being tested is within the
 * range between low end and high end values
 */
public class StringLengthMibConstraint implements MibConstraint
{
    private int m_nMinLength;
    private int m_nMaxLength;

    /**
     * @param nMinLength the smallest valid length
     * @param nMaxLength the largest valid length
     */
    public StringLengthMibConstraint(int nMinLength, int nMaxLength)
    {
        m_nMinLength = nMinLength;
        m_nMaxLength = nMaxLength;
    }

    public int getMinLength()
    {
        return m_nMinLength;
    }

    public int getMaxLength()
    {
        return m_nMaxLength;
    }

    /**
     * @see MibConstraint#isValid(java.lang.Object)
     */
    public boolean isValid(Object value)
    {
        // Both bounds are inclusive. The value must be a String, or a ClassCastException is thrown.
        return ((String)value).length() >= getMinLength() && ((String)value).length() <= getMaxLength();
    }

    public int hashCode()
    {
        return m_nMinLength + m_nMaxLength;
    }

    public boolean equals(Object obj)
    {
        return obj instanceof StringLengthMibConstraint &&
               ((StringLengthMibConstraint)obj).m_nMinLength == m_nMinLength &&
               ((StringLengthMibConstraint)obj).m_nMaxLength == m_nMaxLength;
    }
}
