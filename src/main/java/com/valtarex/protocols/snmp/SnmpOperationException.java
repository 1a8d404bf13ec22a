/*
 * Wraps a failed get, getNext or set operation, and builds a message from the operation name, an
 * optional cause and an optional SnmpResponse. The response is kept for callers, and is null when
 * the constructor without a response is used.
 */
package com.valtarex.protocols.snmp;

import com.valtarex.lib.exceptions.ExceptionNoValue;

/**
 * Thrown when a problem occurs during an MibAccess method (get, getNext, set)
 */
public class SnmpOperationException extends Exception {

    private SnmpResponse m_response;

    public SnmpOperationException(String operation, Throwable t) {
        super(generateMessage(operation, null, t), t);
    }

    public SnmpOperationException(String operation, SnmpResponse response, Throwable t) {
        super(generateMessage(operation, response, t), t);
        m_response = response;
    }

    public SnmpOperationException(String operation, SnmpResponse response) {
        super(generateMessage(operation, response, null));
        m_response = response;
    }

    public SnmpResponse getSnmpResponse() {
        return m_response;
    }

    /**
     * With a response, the message adds its status, error index and the name and OID of the
     * varbind at that 1-based index. For example, status 2 with index 1 names the first varbind.
     * An index of 0, or one past the list, leaves "[No Such VarBind]" when the lookup throws or
     * returns null.
     */
    private static String generateMessage(String operation, SnmpResponse response, Throwable t) {
        String throwableString = "";
        if (t != null) {
            throwableString = "  Throwable: " + t.getClass().getName()
                + "  Message: " + t.getMessage();
        }

        String responseString = "";
        if (response != null) {
        	
        	String varBindName = "[Unknown]";
        	
        	int nIndex = response.getErrorIndex();
        	VarBindList vbList = response.getVarBindList();
        	if (vbList == null) {
        		varBindName = "[No VarBindList]";
        	} else {
        		
        		VarBind vb = null;
        		try {
        		    // get return object is 1 based, so we must get one less
        			vb = vbList.varbindAt(nIndex-1);
        		} catch (ExceptionInvalidIndex ignore) {}
        		
        		if (vb == null) {
        			varBindName = "[No Such VarBind]";
        		} else {
               		varBindName = vb.getName();
               		try {
               			AsnObjectIdentifier oid = vb.getOidName();
               			varBindName += "[" + oid.getStringValue() + "]";
               		} catch (ExceptionNoValue ignore) {
               			varBindName += "[Unknown OID]";
               		}
        		}
        				
        	}
            responseString = "  Status: " + response.getErrorStatus()
                + "  Index: " + nIndex
                + "  VarBind: " + varBindName;
        }

        return "The Snmp " + operation + " Operation Failed Due To An Error.  "
            + throwableString + responseString;
    }
}
