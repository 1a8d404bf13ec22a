/*
 * Implements SessionStatus for the AVWorks viewer with fixed answers only. Every method returns a
 * constant: zero for the status code, connect possibilities, ports and proxy session ids; null for
 * the address, certificates, key and user name; true for both encryption flags; false for proxying
 * and Apcp; and 5 for the special rights.
 */
package com.valtarex.avworks.services;

import com.valtarex.lib.interfaces.SessionStatus;

import java.net.InetAddress;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

public class InterfaceViewerAVWorks$AVWorksSessionStatus implements SessionStatus
{
    final InterfaceViewerAVWorks viewer;

    public InterfaceViewerAVWorks$AVWorksSessionStatus(InterfaceViewerAVWorks viewer)
    {
        this.viewer = viewer;
    }

    public int getSessionStatusCode()
    {
        return 0;
    }

    public byte getConnectPossibilities()
    {
        return 0;
    }

    /**
     * Always null, so a caller must check for null before using the address.
     */
    public InetAddress getIpAddress()
    {
        return null;
    }

    public int getPort()
    {
        return 0;
    }

    public int getPortVideo()
    {
        return 0;
    }

    /**
     * Reported as true even though the certificate and key getters below return null.
     */
    public boolean isEncrypted()
    {
        return true;
    }

    public boolean isVideoEncrypted()
    {
        return true;
    }

    public boolean isProxied()
    {
        return false;
    }

    public long getProxySessionId()
    {
        return 0L;
    }

    public long getProxySessionIdVideo()
    {
        return 0L;
    }

    /**
     * A fixed value that does not depend on the viewer's state.
     */
    public byte getSpecialRights()
    {
        return (byte) 5;
    }

    public X509Certificate getAdsapCert()
    {
        return null;
    }

    public PrivateKey getAdsapKey()
    {
        return null;
    }

    public X509Certificate getMACert()
    {
        return null;
    }

    public String getConnectedUserName()
    {
        return null;
    }

    public boolean hasApcp()
    {
        return false;
    }
}
