package com.valtarex.protocols.snmp;

/**
 * Snmp Helper class that contains convenience methods for sending get, getNext
 * and set operations over the network.
 */
public class SnmpHelper {

    private SnmpHelper() {
    }

    /** Executes an SNMP Get operation */
    public static SnmpResponse get(VarBindList vbList, SnmpPeer peer) {
        // 160, 161 and 163 are the BER tags (0xA0, 0xA1, 0xA3) of the GetRequest, GetNextRequest
        // and SetRequest PDUs.
        return sendRequest(vbList, peer, 160);
    }

    /** Executes an SNMP Get operation */
    public static SnmpResponse get(VarBind varbind, SnmpPeer peer) {
        // A single binding is wrapped in a new one-element list.
        VarBindList vbList = new VarBindList();
        vbList.addVarBind(varbind);
        return get(vbList, peer);
    }

    /** Executes an SNMP GetNext operation */
    public static SnmpResponse getNext(VarBindList vbList, SnmpPeer peer) {
        return sendRequest(vbList, peer, 161);
    }

    /** Executes an SNMP GetNext operation */
    public static SnmpResponse getNext(VarBind varbind, SnmpPeer peer) {
        VarBindList vbList = new VarBindList();
        vbList.addVarBind(varbind);
        return getNext(vbList, peer);
    }

    /** Executes an SNMP Set operation */
    public static SnmpResponse set(VarBindList vbList, SnmpPeer peer) {
        return sendRequest(vbList, peer, 163);
    }

    /** Executes an SNMP Set operation */
    public static SnmpResponse set(VarBind varbind, SnmpPeer peer) {
        VarBindList vbList = new VarBindList();
        vbList.addVarBind(varbind);
        return set(vbList, peer);
    }

    /**
     * If the service reports failure, the response has a null VarBindList but still carries the
     * request's error status and index.
     */
    private static SnmpResponse sendRequest(VarBindList vbList, SnmpPeer peer, int requestType) {
        SnmpRequest request = new SnmpRequest(vbList, peer.getAddress(), peer.getCommunity(), requestType, peer.getTimeout(), peer.getRetryCount());

        boolean requestSucceeded = ThreadSnmpService.getInstance().request(request);

        VarBindList vbResponseList = null;

        // After a successful request, this list is whatever the service stored, normally the
        // response bindings.
        if (requestSucceeded) vbResponseList = request.getVarBindList();

        return new SnmpResponse(vbResponseList, request.getErrorStatus(), request.getErrorIndex());
    }

}
