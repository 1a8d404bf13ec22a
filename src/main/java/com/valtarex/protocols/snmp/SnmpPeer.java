/*
 * Holds the address, community, timeout and retry count used to reach one SNMP agent. New
 * instances take their defaults from system properties that are read once, when the class loads.
 */
package com.valtarex.protocols.snmp;

import java.net.InetAddress;

public class SnmpPeer {

	/**
	 * A non-numeric property value makes parseInt throw during class initialization, so the class
	 * then cannot be used.
	 */
	private static final int DEFAULT_TIMEOUT = Integer.parseInt(System.getProperty("SnmpPeer.DEFAULT_TIMEOUT", Integer.toString(8000)));

	public static final int DEFAULT_RETRIES = Integer.parseInt(System.getProperty("SnmpPeer.DEFAULT_RETRIES", Integer.toString(2)));

	public static final String DEFAULT_COMMUNITY = System.getProperty("SnmpPeer.DEFAULT_COMMUNITY", "public");

	private int m_nTimeout;

	private int m_nRetryCount;

	private String m_szCommunity;

	private InetAddress m_address;

	public SnmpPeer(InetAddress address) {

		m_nTimeout = DEFAULT_TIMEOUT;
		m_nRetryCount = DEFAULT_RETRIES;
		m_szCommunity = DEFAULT_COMMUNITY;
		m_address = address;
	}

	public int getTimeout() {

		return m_nTimeout;
	}

	public void setTimeout(int timeout) {

		m_nTimeout = timeout;
	}

	public int getRetryCount() {

		return m_nRetryCount;
	}

	public void setRetryCount(int retries) {

		m_nRetryCount = retries;
	}

	public String getCommunity() {

		return m_szCommunity;
	}

	public void setCommunity(String community) {

		m_szCommunity = community;
	}

	public InetAddress getAddress() {

		return m_address;
	}

	public void setAddress(InetAddress address) {

		m_address = address;
	}

}
