package com.valtarex.avworks.services;

/**
 * The two halves of a connection path: the appliance name and the interface name on it.
 */
public class ApplianceInterface
{
    private String m_sApplianceName;
    private String m_sInterfaceName;

    public ApplianceInterface(String sApplianceName, String sInterfaceName)
    {
        m_sApplianceName = sApplianceName;
        m_sInterfaceName = sInterfaceName;
    }

    public String getApplianceName()
    {
        return m_sApplianceName;
    }

    public String getInterfaceName()
    {
        return m_sInterfaceName;
    }
}
