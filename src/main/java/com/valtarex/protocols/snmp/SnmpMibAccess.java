/*
 * Implements the get, getNext and set operations of AbstractMibAccess for one peer by forwarding
 * each varbind list to SnmpHelper.
 */
package com.valtarex.protocols.snmp;

import com.valtarex.lib.debug.Trace;

import java.net.SocketException;

public class SnmpMibAccess extends AbstractMibAccess {

	private SnmpPeer m_peer;

	static {
		try {
			// Runs once, when the class is first initialized. A SocketException is only logged, so
			// constructing instances still succeeds afterwards.
			ThreadSnmpService.startup();
		} catch (SocketException exc) {

			Trace.logError("SnmpMibAccess:<clinit",
					"Exception Starting Snmp", exc);
		}
	}

	public SnmpMibAccess(SnmpPeer peer) {
		m_peer = peer;
	}

	protected SnmpResponse get(VarBindList vbl) {
		return SnmpHelper.get(vbl, m_peer);
	}

	protected SnmpResponse getNext(VarBindList vbl) {
		return SnmpHelper.getNext(vbl, m_peer);
	}

	protected SnmpResponse set(VarBindList vbl) {
		return SnmpHelper.set(vbl, m_peer);
	}
}
