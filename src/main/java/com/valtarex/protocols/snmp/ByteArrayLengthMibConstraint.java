package com.valtarex.protocols.snmp;

/**
 * This class returns true if the length of the byte array being tested is within the range between low end and
 * high end values
 * 
 */
public class ByteArrayLengthMibConstraint implements MibConstraint
{
    private int m_nMinLength;
    private int m_nMaxLength;

    /**
     * @param nMinLength the smallest valid length
     * @param nMaxLength the largest valid length
     */
    public ByteArrayLengthMibConstraint(int nMinLength, int nMaxLength)
    {
        m_nMinLength = nMinLength;
        m_nMaxLength = nMaxLength;
    }

    /**
     * @return the lower value for a valid range
     */
    public int getMinLength()
    {
        return m_nMinLength;
    }

    /**
     * @return the upper value for a valid range
     */
    public int getMaxLength()
    {
        return m_nMaxLength;
    }

    /**
     * @see MibConstraint#isValid(java.lang.Object)
     */
    public boolean isValid(Object value)
    {
        // Both bounds are inclusive; with 2..4, lengths 2, 3 and 4 pass. The value must be a
        // byte[], or a ClassCastException is thrown.
        return ((byte[])value).length >= getMinLength() && ((byte[])value).length <= getMaxLength();
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    public int hashCode()
    {
        // Summing the bounds keeps equal constraints hashing equal; 1..4 and 2..3 both give 5 and
        // merely collide.
        return m_nMinLength + m_nMaxLength;
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj)
    {
        return obj instanceof ByteArrayLengthMibConstraint &&
               ((ByteArrayLengthMibConstraint)obj).m_nMinLength == m_nMinLength &&
               ((ByteArrayLengthMibConstraint)obj).m_nMaxLength == m_nMaxLength;
    }
}
