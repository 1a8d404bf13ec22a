package com.valtarex.avworks.services;

/**
 * Describes one NMM (appliance plug-in) row of the database: its ID, name, implementing class,
 * source and load priority.
 */
public class NmmInfo
{
    private int     m_nID;
    private String  m_sName;
    private String  m_sNmmClass;
    private String  m_sSource;
    private Integer m_priority;

    public NmmInfo(int nID, String sName, String sNmmClass, String sSource, Integer priority)
    {
        m_nID = nID;
        m_sName = sName;
        m_sNmmClass = sNmmClass;
        m_sSource = sSource;
        m_priority = priority;
    }

    public int getID()
    {
        return m_nID;
    }

    public String getName()
    {
        return m_sName;
    }

    /**
     * @return the fully qualified name of the class implementing InterfaceAVWorksNMM
     */
    public String getNmmClass()
    {
        return m_sNmmClass;
    }

    public int getPriority()
    {
        return m_priority.intValue();
    }
}
