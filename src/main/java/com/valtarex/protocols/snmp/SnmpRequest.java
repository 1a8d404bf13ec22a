package com.valtarex.protocols.snmp;

import java.net.InetAddress;

/**
 * Class used to pass Snmp query information between objects.
 */
public class SnmpRequest {

    protected InetAddress m_addr;

    protected String m_szCommunity;

    protected int m_nTimeout;

    protected int m_nRetries;

    protected VarBindList m_vblist;

    protected int m_nRequestType;

    /**
     * Taken from a shared counter at construction and again in setNewVarBindList, so each reuse
     * carries a fresh id.
     */
    protected int m_nRequestId;

    protected int m_nErrorStatus;

    protected int m_nErrorIndex;

    protected boolean m_bResponse;

    /**
     * Null unless setUsername is called.
     */
    protected String m_szUsername = null;

    /**
     * Shared by all instances and advanced only inside the synchronized getNextRequestId. It
     * starts at 0, and after Integer.MAX_VALUE the increment wraps to Integer.MIN_VALUE.
     */
    private static int m_nNextRequestId = 0;

    /**
     * @param vblist
     *            Snmp VarBind list with OID names and variables to set/get
     * @param address
     *            IP address of remote host
     * @param community
     *            SNMP community to use for this request
     * @param type
     *            request type: 160-GETREQUEST 161-GETNEXTREQUEST 163-SETREQUEST
     * @param timeOut
     *            time in ms to wait before retransmit
     * @param retries
     *            number of retries before timeout
     */
    public SnmpRequest(VarBindList vblist, InetAddress address, String community, int type, int timeOut, int retries) {
        m_addr = address;
        m_vblist = vblist;
        m_szCommunity = community;
        m_nTimeout = timeOut;
        m_nRetries = retries;
        m_nRequestType = type;
        m_nRequestId = getNextRequestId();
        // Status and index stay 0 and the response flag stays false until setResponse is called.
        m_nErrorStatus = SnmpErrorStatus.NOERROR;
        m_nErrorIndex = 0;
        m_bResponse = false;
    }

    /** Returns the error status from the query */
    public int getErrorStatus() {
        return m_nErrorStatus;
    }

    /** Return a string describing the error status from the query */
    public String getErrorStatusMessage() {
        String retval;

        // Codes match the SnmpErrorStatus constants. Messages for 2 to 5 and for unknown codes
        // append the 1-based error index.
        switch (m_nErrorStatus) {
            case 0:
                retval = "Success";
                break;
            case 1:
                retval = "SNMP packet is too big";
                break;
            case 2:
                retval = "SNMP No Such Name (Index=" + m_nErrorIndex + ")";
                break;
            case 3:
                retval = "SNMP bad value (Index=" + m_nErrorIndex + ")";
                break;
            case 4:
                retval = "SNMP read only error (Index=" + m_nErrorIndex + ")";
                break;
            case 5:
                retval = "SNMP general error (Index=" + m_nErrorIndex + ")";
                break;
            case 100:
                retval = "SNMP request timed out";
                break;
            case 101:
                retval = "Insufficient resources to complete request";
                break;
            default:
                retval = "SNMP Unknown Error (Index=" + m_nErrorIndex + ")";
                break;
        }
        return retval;
    }

    /** Set the error status of the query, used by service */
    public void setErrorStatus(int status) {
        m_nErrorStatus = status;
    }

    /** @return index of error */
    public int getErrorIndex() {
        return m_nErrorIndex;
    }

    /** Set the error index of the query, used by service */
    public void setErrorIndex(int index) {
        m_nErrorIndex = index;
    }

    /** @return snmp VarBindList */
    public VarBindList getVarBindList() {
        return m_vblist;
    }

    /** @return snmp community */
    public String getCommunity() {
        return m_szCommunity;
    }

    /** @return Host address */
    public InetAddress getAddress() {
        return m_addr;
    }

    /** @return Request ID of this query */
    public int getRequestId() {
        return m_nRequestId;
    }

    /** @return Request type for this type */
    public int getRequestType() {
        return m_nRequestType;
    }

    /** set new Request type for this type */
    public void setRequestType(int nRequestType) {
        m_nRequestType = nRequestType;
    }

    /** @return timeout in milliseconds of this query */
    public int getTimeout() {
        return m_nTimeout;
    }

    /** @return number of retries for this query */
    public int getRetries() {
        return m_nRetries;
    }

    /** Sets new VarBindList, used by SNMP service for return info */
    public void setNewVarBindList(VarBindList vblist) {
        // Resets the request to the state of a freshly constructed one with this list: new id,
        // cleared status and index, and no response yet.
        m_nRequestId = getNextRequestId();
        m_nErrorStatus = SnmpErrorStatus.NOERROR;
        m_nErrorIndex = 0;
        m_bResponse = false;
        m_vblist = vblist;
    }

    /**
     * Sets response packet for the query. Used internally by SNMP service.
     * 
     * @param response
     *            The SNMP response whose status, index and VarBindList are taken.
     */
    public void setResponse(GetResponse response) {
        m_nErrorStatus = response.getErrorStatus();
        m_nErrorIndex = response.getErrorIndex();
        // Replaces the outgoing bindings, so getVarBindList now returns the response bindings.
        m_vblist = response.getVarBindList();
        m_bResponse = true;
    }

    /** @return True if we have gotten a response */
    public boolean isResponseAvailable() {
        return m_bResponse;
    }

    /** @return user name, if request is by a given user */
    public String getUsername() {
        return m_szUsername;
    }

    /** Set the user name, if the request is by a given user */
    public void setUsername(String szUsername) {
        m_szUsername = szUsername;
    }

    /** Returns next Id number for Request IDs */
    private static synchronized int getNextRequestId() {
        // Post-increment, so the first id is 0.
        return m_nNextRequestId++;
    }

}
