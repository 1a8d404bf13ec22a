/*
 * Adapts AbstractMibAccess to one ASMP session: get, getNext and set each forward the var bind
 * list and the stored session to AsmpSnmpHelper and return its AsmpSnmpResponse.
 */
package com.valtarex.protocols.asmp;

import com.valtarex.protocols.snmp.AbstractMibAccess;
import com.valtarex.protocols.snmp.SnmpResponse;
import com.valtarex.protocols.snmp.VarBindList;

public class AsmpMibAccess extends AbstractMibAccess {

    private ThreadAsmpSession m_session;

    public AsmpMibAccess(ThreadAsmpSession session) {
        m_session = session;
    }

    protected SnmpResponse get(VarBindList vbList) {

        return AsmpSnmpHelper.get(vbList, m_session);
    }

    protected SnmpResponse getNext(VarBindList vbList) {

        return AsmpSnmpHelper.getNext(vbList, m_session);
    }

    protected SnmpResponse set(VarBindList vbList) {

        return AsmpSnmpHelper.set(vbList, m_session);
    }

    public ThreadAsmpSession getSession() {
        return m_session;
    }

}
