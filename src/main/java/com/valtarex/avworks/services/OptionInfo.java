package com.valtarex.avworks.services;

/**
 * One row of the options table: its ID, the option name and its value.
 */
public class OptionInfo
{
    private int    m_nID;
    private String m_sName;
    private String m_sValue;

    public OptionInfo(int nID, String sName, String sValue)
    {
        m_nID = nID;
        m_sName = sName;
        m_sValue = sValue;
    }
}
