package com.valtarex.protocols.snmp;

import java.net.InetAddress;

/**
 * What is needed to reach one SNMP agent: address, community, timeout and retries.
 */
public class SnmpSessionInfo
{
    private int m_nVersion;
    private boolean m_bSecure;
    private InetAddress m_address;
    private String m_szUsername;
    private String m_szCommunity;
    private int m_nTimeout;
    private int m_nRetries;

    /**
     * @param nVersion SNMP version
     * @param bSecure secure session
     * @param address address of the agent
     * @param szUsername user the requests are made for, or null
     * @param szCommunity SNMP community
     * @param nTimeout time in ms to wait before retransmit
     * @param nRetries number of retries before timeout
     */
    public SnmpSessionInfo(int nVersion, boolean bSecure, InetAddress address, String szUsername,
                           String szCommunity, int nTimeout, int nRetries)
    {
        m_nVersion = nVersion;
        m_bSecure = bSecure;
        m_address = address;
        m_szUsername = szUsername;
        m_szCommunity = szCommunity;
        m_nTimeout = nTimeout;
        m_nRetries = nRetries;
    }

    public InetAddress getAddress()
    {
        return m_address;
    }

    public String getUsername()
    {
        return m_szUsername;
    }

    public String getCommunity()
    {
        return m_szCommunity;
    }

    public int getTimeout()
    {
        return m_nTimeout;
    }

    public int getRetries()
    {
        return m_nRetries;
    }
}
