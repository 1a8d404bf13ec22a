/*
 * Holds the ASMP wire constants as plain ints and strings with no behaviour: the port and version,
 * framing sizes, command identifiers and the field identifiers used inside each command. Other
 * protocol code can use these names to build or parse messages rather than repeating raw numbers.
 */
package com.valtarex.protocols.asmp;

public class Asmp
{
    // Port identification
    public static final int ASMP_PORT = 3211;

    // version
    public static final String ASMP_VERSION = "3.0";
    
    // sizes
    public static final int SOH                      = 1;
    /**
     * Despite the heading above, TERMINATOR and FIELD_TERM are byte values rather than sizes, and
     * each fits in one byte.
     */
    public static final int TERMINATOR               = 0x0D;
    public static final int FIELD_TERM               = 0xFF;
    public static final int MAX_SIZE                 = 8192;
    /**
     * 0xFF00FF is not involved here; 0xFFFF is 65535, the largest unsigned value the 2-byte
     * SEQUENCE_FIELD_LENGTH field can carry.
     */
    public static final int MAX_SEQUENCE             = 0xFFFF;

    // field sizes
    public static final int SOH_FIELD_LENGTH         = 1;
    /**
     * With SOH_FIELD_LENGTH these fixed field lengths add up to 1+4+2+1+4+1 = 13 bytes.
     */
    public static final int SIGNATURE_FIELD_LENGTH   = 4;
    public static final int SEQUENCE_FIELD_LENGTH    = 2;
    public static final int COMMAND_ID_FIELD_LENGTH  = 1;
    public static final int DATA_LENGTH_FIELD_LENGTH = 4;
    public static final int TERMINATOR_FIELD_LENGTH  = 1;


    // Command IDs (note bit 7 set reply/unset request)
    public static final int LOGIN_REQUEST            = 0x01;
    /**
     * Each reply id is its request id plus 0x80; for example, LOGIN_REQUEST 0x01 pairs with 0x81,
     * and KEEP_ALIVE_REQUEST 0x26 pairs with 0xA6. Clearing bit 7 of a reply id gives the matching
     * request id.
     */
    public static final int LOGIN_REPLY              = 0x81;
    
    /**
     * Field ids restart at 0x01 within each command, so a field id only has meaning together with
     * the command id of its message.
     */
    public static final int LOGIN_REQUEST_FIELD_USERNAME = 0x01;
    public static final int LOGIN_REQUEST_FIELD_PASSWORD = 0x02;
    
    public static final int LOGIN_REPLY_FIELD_STATUS     = 0x01;

    
    public static final int LOGOUT_REQUEST           = 0x02;
    public static final int LOGOUT_REPLY             = 0x82;
    
    public static final int LOGOUT_REPLY_FIELD_STATUS    = 0x01;

    
    public static final int SNMP_GET_REQUEST         = 0x10;
    public static final int SNMP_GET_REPLY           = 0x90;
    public static final int SNMP_GETNEXT_REQUEST     = 0x11;
    public static final int SNMP_GETNEXT_REPLY       = 0x91;
    public static final int SNMP_SET_REQUEST         = 0x12;
    public static final int SNMP_SET_REPLY           = 0x92;

    public static final int SNMP_REQUEST_FIELD_VARBIND   = 0x01;
    public static final int SNMP_REQUEST_FIELD_USERNAME   = 0x02;

    /**
     * SNMP replies number their fields differently from SNMP requests: the varbind is 0x03 in a
     * reply but 0x01 in a request.
     */
    public static final int SNMP_REPLY_FIELD_ERROR_STATUS     = 0x01;
    public static final int SNMP_REPLY_FIELD_ERROR_INDEX      = 0x02;
    public static final int SNMP_REPLY_FIELD_VARBIND          = 0x03;

    
    public static final int OPEN_WRITE_REQUEST       = 0x20;
    public static final int OPEN_WRITE_REPLY         = 0xA0;
    
    public static final int OPEN_WRITE_REQUEST_FIELD_FILENAME = 0x01;
    public static final int OPEN_WRITE_REQUEST_FIELD_FILE_SIZE = 0x02;
    public static final int OPEN_WRITE_REQUEST_FIELD_FILE_TYPE = 0x03;
    
    public static final int OPEN_WRITE_REPLY_FIELD_STATUS     = 0x01;
    
    public static final int WRITE_REQUEST            = 0x21;
    public static final int WRITE_REPLY              = 0xA1;
    
    public static final int WRITE_REQUEST_FIELD_BLOCK_NUMBER    = 0x01;
    public static final int WRITE_REQUEST_FIELD_BLOCK_DATA      = 0x02;
    
    public static final int WRITE_REPLY_FIELD_STATUS     = 0x01;
    public static final int WRITE_REPLY_FIELD_BLOCK_NUMBER     = 0x02;
    
    
    public static final int CLOSE_WRITE_REQUEST      = 0x22;
    public static final int CLOSE_WRITE_REPLY        = 0xA2;

    public static final int CLOSE_WRITE_REPLY_FIELD_STATUS     = 0x01;
    
    
    public static final int OPEN_READ_REQUEST        = 0x23;
    public static final int OPEN_READ_REPLY          = 0xA3;
    
    public static final int OPEN_READ_REQUEST_FIELD_FILENAME = 0x01;
    
    public static final int OPEN_READ_REPLY_FIELD_STATUS = 0x01;
    public static final int OPEN_READ_REPLY_FIELD_FILE_SIZE = 0x02;
    
    public static final int READ_REQUEST             = 0x24;
    public static final int READ_REPLY               = 0xA4;
    
    public static final int READ_REQUEST_FIELD_BLOCK_NUMBER     = 0x01;
    
    public static final int READ_REPLY_FIELD_STATUS     = 0x01;
    public static final int READ_REPLY_FIELD_BLOCK_NUMBER     = 0x02;
    /**
     * Block data is field 0x03 in READ_REPLY but field 0x02 in WRITE_REQUEST, so the two messages
     * cannot share one field constant.
     */
    public static final int READ_REPLY_FIELD_BLOCK_DATA       = 0x03;
    
    public static final int CLOSE_READ_REQUEST       = 0x25;
    public static final int CLOSE_READ_REPLY         = 0xA5;
    
    public static final int CLOSE_READ_REPLY_FIELD_STATUS        = 0x01;
    
    public static final int KEEP_ALIVE_REQUEST       = 0x26;
    public static final int KEEP_ALIVE_REPLY         = 0xA6;
    
    public static final int KEEP_ALIVE_REQUEST_FIELD_INTERVAL    = 0x01;
    public static final int KEEP_ALIVE_REQUEST_FIELD_TIMEOUT     = 0x02;
    
    public static final int KEEP_ALIVE_REPLY_FIELD_STATUS     = 0x01;
    
    public static final int SESSION_SETUP_REQUEST    = 0x30;
    public static final int SESSION_SETUP_REPLY      = 0xB0;
    
    public static final int SESSION_SETUP_REQUEST_FIELD_CONN_TYPE    = 0x01;

    public static final int SESSION_SETUP_REPLY_FIELD_STATUS    = 0x01;
    
    /**
     * These connection-type values, 0x01 and 0x02, are separate constants from
     * SESSION_SETUP_REQUEST_FIELD_CONN_TYPE, even though that field id is also 0x01.
     */
    public static final int SESSION_SETUP_SSL_CONNECTION    = 0x01;
    public static final int SESSION_SETUP_TCP_CONNECTION    = 0x02;
    
    public static final int VERSION_REQUEST          = 0x31;
    public static final int VERSION_REPLY            = 0xB1;
    
    public static final int VERSION_REQUEST_FIELD_CLIENT_VERSION    = 0x01;

    public static final int VERSION_REPLY_FIELD_STATUS         = 0x01;
    public static final int VERSION_REPLY_FIELD_MA_VERSION     = 0x02;
    
    /**
     * BROADCAST has no request counterpart. Its value 0xFF equals FIELD_TERM, so code reading raw
     * bytes must know whether it is at a command id or a field terminator.
     */
    public static final int BROADCAST                = 0xFF; 
    
    public static final int BROADCAST_FIELD_TYPE     = 0x01;
    public static final int BROADCAST_FIELD_MESSAGE  = 0x02;
    public static final int BROADCAST_FIELD_MESSAGE_CODE = 0x03;
    
    /**
     * This type value is 0x01, the same number as BROADCAST_FIELD_TYPE, so the two are told apart
     * only by their role in the message.
     */
    public static final int BROADCAST_TYPE_CONN_TERMINATED = 0x01;
}
