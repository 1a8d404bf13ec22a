package com.valtarex.lib.interfaces;

import java.net.InetAddress;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

/**
 * The status of a session that the management application started for the viewer
 * (InterfaceViewer3.startSession): where to connect, how, and with which credentials.
 */
public interface SessionStatus
{
    /** Result of a session that has not ended (AVWorksSessionStatus.getResult). */
    public static final int VIEWER_SESSION_INCOMPLETE = -1;

    public int getSessionStatusCode();

    public byte getConnectPossibilities();

    public String getConnectedUserName();

    public byte getSpecialRights();

    public InetAddress getIpAddress();

    public int getPort();

    public int getPortVideo();

    public boolean isProxied();

    public long getProxySessionId();

    public long getProxySessionIdVideo();

    public boolean hasApcp();

    public X509Certificate getAdsapCert();

    public PrivateKey getAdsapKey();

    public X509Certificate getMACert();
}
