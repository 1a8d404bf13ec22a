package com.valtarex.protocols.snmp;

/**
 * This class returns true if the value input integer leads to a valid integer which lies within a range between a
 * low end and high end values
 * 
 * 
 */
public class IntRangeMibConstraint implements MibConstraint
{
    private int m_nLowEnd;
    private int m_nHighEnd;

    /**
     * @param nLowEnd the lowest valid value
     * @param nHighEnd the highest valid value
     */
    public IntRangeMibConstraint(int nLowEnd, int nHighEnd)
    {
        m_nLowEnd = nLowEnd;
        m_nHighEnd = nHighEnd;
    }

    /**
     * @return the lower value for a valid range
     */
    public int getLow()
    {
        return m_nLowEnd;
    }

    /**
     * @return the upper value for a valid range
     */
    public int getHigh()
    {
        return m_nHighEnd;
    }

    /**
     * @see MibConstraint#isValid(java.lang.Object)
     */
    public boolean isValid(Object value)
    {
        if(value instanceof String)
        {
            try
            {
                int nValue = Integer.parseInt((String)value);
                // Both ends are inclusive: with 1..10, 1 and 10 pass and 11 fails.
                return nValue >= m_nLowEnd && nValue <= m_nHighEnd;
            }
            catch(NumberFormatException ex)
            {
                // A string that is not a plain decimal int fails instead of throwing.
                return false;
            }
        }
        else if(value instanceof Number)
        {
            // intValue() truncates before the test, so 10.9 passes a 1..10 range; a long outside
            // the int range wraps first.
            return ((Number)value).intValue() >= m_nLowEnd && ((Number)value).intValue() <= m_nHighEnd;
        }
        else
        {
            return false;
        }
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    public int hashCode()
    {
        // Summing the bounds keeps equal constraints hashing equal; different ranges may share the
        // same hash.
        return m_nLowEnd + m_nHighEnd;
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj)
    {
        return obj instanceof IntRangeMibConstraint &&
               ((IntRangeMibConstraint)obj).m_nLowEnd == m_nLowEnd &&
               ((IntRangeMibConstraint)obj).m_nHighEnd == m_nHighEnd;
    }
}
