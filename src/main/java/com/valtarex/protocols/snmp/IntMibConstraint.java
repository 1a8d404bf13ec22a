package com.valtarex.protocols.snmp;

/**
 * This constraint object accepts only a single integer value, given
 * either as a Number or as its decimal string.
 *
 */
public class IntMibConstraint implements MibConstraint
{
    private int m_nValue;

    /**
     * @param nValue the only valid value
     */
    public IntMibConstraint(int nValue)
    {
        m_nValue = nValue;
    }

    /**
     * @return the integer value of the object
     */
    public int getValue()
    {
        return m_nValue;
    }

    /**
     * @see MibConstraint#isValid(java.lang.Object)
     */
    public boolean isValid(Object value)
    {
        if(value instanceof String)
        {
            // Compared as text against the decimal form, so "5" matches 5 but "05" and " 5" do
            // not.
            return value.equals("" + m_nValue);
        }
        else if(value instanceof Number)
        {
            // intValue() truncates, so 5.9 matches 5.
            return ((Number)value).intValue() == m_nValue;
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
        return m_nValue;
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj)
    {
        return obj instanceof IntMibConstraint && ((IntMibConstraint)obj).m_nValue == m_nValue;
    }
}
