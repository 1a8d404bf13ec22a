package com.valtarex.avworks.nmm.common;

/**
 * One named value of an enumerated MIB object, as registered with MibEnum.registerEnumerationList.
 */
public class MibEnumObject
{
    protected String m_oidName;
    protected int m_intValue;
    protected String m_strValue;

    public MibEnumObject(String oidName, int intValue, String strValue)
    {
        m_oidName = oidName;
        m_intValue = intValue;
        m_strValue = strValue;
    }

    public String getOidName()
    {
        return m_oidName;
    }

    public int getIntValue()
    {
        return m_intValue;
    }

    public String getStrValue()
    {
        return m_strValue;
    }
}
