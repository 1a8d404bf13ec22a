/*
 * Turns the two ASMP message codes into fixed text; any other code gives the unknown-code message.
 */
package com.valtarex.protocols.asmp;

public class AsmpMessageCode {
	
	public final static int CONNECTION_REJECT = 1;
	public final static int CONNECTION_REBOOT = 2;
	
	public static String getErrorStatusMessage(int messageCode) {
		switch (messageCode) {
		case CONNECTION_REJECT:
			return "Connection Rejected, not an authorized SNMP Manager";
		case CONNECTION_REBOOT:
		    return "Connection terminated, reboot requested";
		default:
			return "ASMP Unknown Message Code";
        }
	}

}
