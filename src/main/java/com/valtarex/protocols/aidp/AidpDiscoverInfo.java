package com.valtarex.protocols.aidp;

import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.net.MacAddress;

/**
 * What one appliance reports about itself in AIDP discovery (model type, MAC address and IPv4
 * configuration), and the configuration a client asks an unconfigured appliance to take.
 */
public class AidpDiscoverInfo
{
    protected int m_nModel;
    protected MacAddress m_macAddress;
    protected IpAddress m_ipAddress;
    protected IpAddress m_gateway;
    protected IpAddress m_subnetMask;
    protected int m_nPrefixLength;

    public AidpDiscoverInfo(int model, MacAddress macAddress, IpAddress ipAddress,
            IpAddress gateway, IpAddress subnetMask)
    {
        m_nModel = model;
        m_macAddress = macAddress;
        m_ipAddress = ipAddress;
        m_gateway = gateway;
        m_subnetMask = subnetMask;
    }

    /**
     * IPv6 form (the add wizards pass mode 4): prefixLength is the subnet prefix of ipAddress.
     */
    public AidpDiscoverInfo(int model, MacAddress macAddress, IpAddress ipAddress,
            IpAddress gateway, IpAddress subnetMask, String name, int prefixLength, int mode)
    {
        this(model, macAddress, ipAddress, gateway, subnetMask);
        m_nPrefixLength = prefixLength;
    }

    public int getModel()
    {
        return m_nModel;
    }

    public MacAddress getMacAddress()
    {
        return m_macAddress;
    }

    public IpAddress getIpAddress()
    {
        return m_ipAddress;
    }

    public IpAddress getGateway()
    {
        return m_gateway;
    }

    public IpAddress getSubnetMask()
    {
        return m_subnetMask;
    }

    public int getPrefixLength()
    {
        return m_nPrefixLength;
    }
}
