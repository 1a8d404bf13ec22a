package com.valtarex.video;

/**
 * The appliance's APCP session setup reply, as read by ProtocolAPCP.receiveSessionSetup.
 */
public class ApcpSessionSetup
{
    public byte m_bVersionMajor;
    public byte m_bVersionMinor;
    public int m_nConnectionCapabilities;
    /** TCP port to go on with; 0 means stay on the same socket. */
    public short m_sTcpPort;
    public byte[] m_abRandomAuth;

    /**
     * The port as an unsigned value.
     */
    public int getTcpPort()
    {
        return m_sTcpPort & 0xffff;
    }
}
