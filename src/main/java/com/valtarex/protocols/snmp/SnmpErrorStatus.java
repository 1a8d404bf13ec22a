/*
 * Holds the int error-status codes used on SNMP responses and requests, and maps each code to a
 * fixed message. Codes 0 to 6 come first, and 100 and 101 are kept apart from that range.
 */
package com.valtarex.protocols.snmp;

public class SnmpErrorStatus {
    public static final int NOERROR = 0;
    public static final int TOOBIG = 1;
    public static final int NOSUCHNAME = 2;
    public static final int BADVALUE = 3;
    public static final int READONLY = 4;
    public static final int GENERR = 5;
    public static final int NOACCESS = 6;

    public static final int TIMEOUT = 100;
    public static final int NORESOURCE = 101;

    /** Return a string describing the specified error status */
    public static String getErrorStatusMessage(int errorStatus) {
        String retval;

        // Every value not matched below, including negative numbers, gets the generic
        // unknown-error text instead of an exception.
        switch (errorStatus) {
            case NOERROR:
                retval = "Success";
                break;
            case NOSUCHNAME:
                retval = "SNMP No Such Name";
                break;
            case BADVALUE:
                retval = "SNMP bad value";
                break;
            case READONLY:
                retval = "SNMP read only error";
                break;
            case TOOBIG:
                retval = "SNMP packet is too big";
                break;
            case GENERR:
                retval = "SNMP general error";
                break;
            case NOACCESS:
                retval = "SNMP No Access error";
                break;
            case TIMEOUT:
                retval = "SNMP request timed out";
                break;
            case NORESOURCE:
                retval = "Insufficient resources to complete request";
                break;
            default:
                retval = "SNMP Unknown Error";
                break;
        }
        return retval;
    }
}
