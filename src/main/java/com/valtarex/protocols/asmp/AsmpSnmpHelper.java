/*
 * Sends SNMP get, getnext and set requests over a ThreadAsmpSession. Each single-VarBind overload
 * wraps the bind in a new one-entry list. Every path ends in sendRequest, which builds an
 * SnmpRequest carrying the PDU type and returns the session's status and any result binds as an
 * AsmpSnmpResponse.
 */
package com.valtarex.protocols.asmp;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.protocols.snmp.SnmpRequest;
import com.valtarex.protocols.snmp.VarBind;
import com.valtarex.protocols.snmp.VarBindList;

/**
 * This class provides the helper functions necessary to initiate SNMP requests over an ASMP session
 */
public class AsmpSnmpHelper {

    /**
     * Private, so the class is used only through its static methods.
     */
    private AsmpSnmpHelper() {
    }

    // 160 = SNMP GET PDU type
    public static AsmpSnmpResponse get(VarBindList vbl, ThreadAsmpSession session) {
        return sendRequest(vbl, session, 160);
    }

    public static AsmpSnmpResponse get(VarBind vb, ThreadAsmpSession session) {
        VarBindList vbl = new VarBindList();
        vbl.addVarBind(vb);
        return get(vbl, session);
    }

    // 161 = SNMP GETNEXT PDU type
    public static AsmpSnmpResponse getNext(VarBindList vbl, ThreadAsmpSession session) {
        return sendRequest(vbl, session, 161);
    }

    public static AsmpSnmpResponse getNext(VarBind vb, ThreadAsmpSession session)	{
        VarBindList vbl = new VarBindList();
        vbl.addVarBind(vb);
        return getNext(vbl, session);
    }

    // 163 = SNMP SET PDU type
    public static AsmpSnmpResponse set(VarBindList vbl, ThreadAsmpSession session) {
        return sendRequest(vbl, session, 163);
    }

    public static AsmpSnmpResponse set(VarBind vb, ThreadAsmpSession session) {
        VarBindList vbl = new VarBindList();
        vbl.addVarBind(vb);
        return sendRequest(vbl, session, 163);
    }

    private static AsmpSnmpResponse sendRequest(
        VarBindList vbl,
        ThreadAsmpSession session,
        int requestType) {

        // The -1 is replaced by the session's status whenever snmpRequest returns; the catch below
        // returns before it could be used.
        int status = -1;
        SnmpRequest snmpRequest = null;
        VarBindList retVBlist = null;
        try {
            snmpRequest = new SnmpRequest(vbl, null, null, requestType, 0, 0);
            status = session.snmpRequest(snmpRequest);
            // Without an available response, the returned list stays null while the session's
            // status is still passed on.
            if (snmpRequest.isResponseAvailable()) {
                retVBlist = snmpRequest.getVarBindList();
            }
        } catch (ExceptionRequestFailed e) {
            Trace.logError(
                "AsmpSnmpHelper.sendRequest",
                "Failure occurred on the session",
                e);
            // Any ExceptionRequestFailed becomes a response with REQUEST_TIMEOUT and no var binds,
            // so callers see the failure through hasError rather than as an exception.
            return new AsmpSnmpResponse(
                null,
                AsmpErrorStatus.REQUEST_TIMEOUT,
                snmpRequest.getErrorIndex());
        }

        return new AsmpSnmpResponse(retVBlist, status, snmpRequest.getErrorIndex());
    }

}
