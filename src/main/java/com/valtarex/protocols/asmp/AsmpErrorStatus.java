/*
 * Maps numeric ASMP reply status codes to fixed English messages. Values 0 to 6 are the SNMP error
 * statuses and 256 to 271 are ASMP statuses. AsmpSnmpHelper also produces REQUEST_TIMEOUT itself
 * when a request fails on the session. Callers detect success by comparing with NOERROR, as
 * makeObject and AsmpSnmpResponse.hasError do.
 */
package com.valtarex.protocols.asmp;

public class AsmpErrorStatus {

    /**
     * The only success value; makeObject and hasError treat every other number as a failure.
     */
    public static final int NOERROR = 0;
    public static final int TOOBIG = 1;
    public static final int NOSUCHNAME = 2;
    public static final int BADVALUE = 3;
    public static final int READONLY = 4;
    public static final int GENERR = 5;
    public static final int NOACCESS = 6;
    /**
     * The ASMP statuses start at 256, above every SNMP value in this class.
     */
    public static final int INVALID_REQUEST = 256;
    public static final int APPLIANCE_ERROR = 257;
    public static final int OUT_OF_MEMORY = 258;
    public static final int UNKNOWN_USER_PASSWORD = 259;
    public static final int MAX_SESSIONS_ACTIVE = 260;
    public static final int NO_USER_LOGGED_IN = 261;
    public static final int FILE_ALREADY_OPEN_FOR_WRITE = 262;
    public static final int FILE_NOT_OPEN_FOR_WRITE = 263;
    public static final int FILE_ALREADY_OPEN_FOR_READ = 264;
    public static final int FILE_NOT_OPEN_FOR_READ = 265;
    public static final int FILE_NOT_OPEN = 266;
    public static final int FILE_NOT_FOUND = 267;
    public static final int LOCKED_USER = 268;
    public static final int USER_ACCESS_DENIED = 269;
    public static final int AUTH_SERVER_ERROR = 270;
    public static final int BAD_CA_CERT = 271;
    /**
     * AsmpSnmpHelper returns this for any ExceptionRequestFailed, not only for a timeout.
     */
    public static final int REQUEST_TIMEOUT = 4096;
    public static final int BAD_REPLY = 4097;
    
    /**
     * The cases are not in the order the constants are declared, which does not change the result.
     * Any unlisted code, such as 7 or -1, falls to the default.
     */
    public static String getErrorStatusMessage(int status) {
        switch (status) {
        case NOERROR:
            return "Success";
        case BADVALUE:
            return "SNMP bad value";
        case GENERR:
            return "SNMP general error";
        case READONLY:
            return "SNMP read only error";
        case NOSUCHNAME:
            return "SNMP No Such Name";
        case TOOBIG:
            return "SNMP packet is too big";
        case NOACCESS:
            return "SNMP No Access error";
        case INVALID_REQUEST:
            return "ASMP Invalid Request";
        case APPLIANCE_ERROR:
            return "ASMP Appliance Error";
        case OUT_OF_MEMORY :
            return "ASMP Out of Memory Error";
        case UNKNOWN_USER_PASSWORD :
            return "ASMP Unknown User name or password";
        case MAX_SESSIONS_ACTIVE :
            return "ASMP Maximum sessions active";
        case NO_USER_LOGGED_IN :
            return "ASMP No User logged in";
        case FILE_ALREADY_OPEN_FOR_WRITE :
            return "ASMP File already open for write";
        case FILE_NOT_OPEN_FOR_WRITE :
            return "ASMP File not open for write";
        case FILE_ALREADY_OPEN_FOR_READ :
            return "ASMP File already open for read";
        case FILE_NOT_OPEN_FOR_READ :
            return "ASMP file not open for read";
        case FILE_NOT_OPEN :
            return "ASMP file not open";
        case FILE_NOT_FOUND :
            return "ASMP file not found";
        case REQUEST_TIMEOUT :
            return "ASMP Request timeout";
        case LOCKED_USER :
            return "ASMP User has been previously locked out";
        case USER_ACCESS_DENIED :
            return "ASMP User authorization failure";
        case AUTH_SERVER_ERROR :
            return "ASMP Auth server error" ;
        case BAD_CA_CERT :
            return "ASMP CA Certifcate Used for LDAPS is invalid or expirerd";
        case BAD_REPLY :
            return "ASMP Bad Reply";
        default:
            return "ASMP Unknown error";
        }
    }
}
