package com.valtarex.protocols.snmp;

/**
 * This class is returned by the Snmp query helper
 */
public class SnmpResponse {

    private VarBindList m_vbList = null;

    private int m_nErrorStatus;

    private int m_nErrorIndex;

    /**
     * The VarBindList is null when the request failed in SnmpHelper. A status of 0 means success.
     */
    public SnmpResponse(VarBindList vbList, int nErrorStatus, int nErrorIndex) {
        m_vbList = vbList;
        m_nErrorStatus = nErrorStatus;
        m_nErrorIndex = nErrorIndex;
    }

    /** Response VarBindList */
    public VarBindList getVarBindList() {
        return m_vbList;
    }

    /** Response error status */
    public int getErrorStatus() {
        return m_nErrorStatus;
    }

    /** Response error index */
    public int getErrorIndex() {
        return m_nErrorIndex;
    }

    /** Returns true if error status is not 0 */
    public boolean hasError() {
        // Looks only at the status; a null VarBindList on its own does not count as an error.
        return (m_nErrorStatus != SnmpErrorStatus.NOERROR);
    }
}
