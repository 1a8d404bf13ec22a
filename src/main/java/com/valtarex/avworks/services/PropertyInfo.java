package com.valtarex.avworks.services;

/**
 * One property (key and value) stored for a unit in a properties table.
 */
public class PropertyInfo
{
    private int    m_nID;
    private int    m_nUnitID;
    private String m_sKey;
    private String m_sValue;

    public PropertyInfo(int nID, int nUnitID, String sKey, String sValue)
    {
        m_nID = nID;
        m_nUnitID = nUnitID;
        m_sKey = sKey;
        m_sValue = sValue;
    }

    public String getKey()
    {
        return m_sKey;
    }

    public String getValue()
    {
        return m_sValue;
    }
}
