package com.valtarex.avworks.nmm.common;

import com.valtarex.protocols.asmp.AsmpErrorStatus;

/**
 * An SNMP request over ASMP came back with an error status; the error index names the variable at
 * fault as the reply gave it, or is -1 when none is named.
 */
public class ExceptionSnmpRequestFailed extends ExceptionAsmpRequestFailed
{
    private int m_nErrorIndex;

    public ExceptionSnmpRequestFailed(int nErrorCode, int nErrorIndex)
    {
        super(AsmpErrorStatus.getErrorStatusMessage(nErrorCode), nErrorCode);
        m_nErrorIndex = nErrorIndex;
    }

    public int getErrorIndex()
    {
        return m_nErrorIndex;
    }
}
