/*
 * Adds an ASMP success test to SnmpResponse: hasError is true for any status other than NOERROR,
 * including REQUEST_TIMEOUT.
 */
package com.valtarex.protocols.asmp;

import com.valtarex.protocols.snmp.SnmpResponse;
import com.valtarex.protocols.snmp.VarBindList;

public class AsmpSnmpResponse extends SnmpResponse {

    public AsmpSnmpResponse(
        VarBindList vbl,
        int errorStatus,
        int errorIndex) {
        super(vbl, errorStatus, errorIndex);
    }

    public boolean hasError(){
        return (this.getErrorStatus() != AsmpErrorStatus.NOERROR);
    }
}
