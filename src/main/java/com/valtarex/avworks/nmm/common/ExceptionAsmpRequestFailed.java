package com.valtarex.avworks.nmm.common;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.protocols.asmp.AsmpErrorStatus;

/**
 * A request to the appliance over ASMP failed; the error code is an AsmpErrorStatus value.
 */
public class ExceptionAsmpRequestFailed extends ExceptionRequestFailed
{
    private int m_nErrorCode;

    public ExceptionAsmpRequestFailed(int nErrorCode)
    {
        super(AsmpErrorStatus.getErrorStatusMessage(nErrorCode));
        m_nErrorCode = nErrorCode;
    }

    public ExceptionAsmpRequestFailed(String szMessage, int nErrorCode)
    {
        super(szMessage);
        m_nErrorCode = nErrorCode;
    }

    public int getErrorCode()
    {
        return m_nErrorCode;
    }
}
