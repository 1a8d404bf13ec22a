/*
 * Turns a launch parameter string into the settings for one video connection, or holds four values
 * given directly. The parsing constructor looks up each setting by a marker in the string and
 * reads the text that starts two characters after it. It checks how the values fit together; on a
 * bad value or a bad combination it shows an invalid-parameter message box and throws
 * ExceptionRequestFailed. Getters return the parsed fields, and getDisplayName builds a name from
 * the rip id, port and cascade channel when none was given.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.ResourceManager;

import java.text.MessageFormat;

public class DSPath {
	/**
	 * Decodes a string that was XOR-encoded with a fixed five-character key.
	 * 
	 * @param sIn
	 *            the encoded string.
	 * @return the decoded string.
	 */
	private static String decodeString(String sIn) {
		// XORs each character with one of five keys picked by its position modulo 5; for example
		// index 7 gives 7 % 5 = 2, so key 16. XOR undoes itself, so the same routine both encodes
		// and decodes.
		char[] cIn = sIn.toCharArray();
		int len = cIn.length;

		for (int i = 0; i < len; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 10;
				break;
			case 1:
				key = 106;
				break;
			case 2:
				key = 16;
				break;
			case 3:
				key = 25;
				break;
			default:
				key = 50;
				break;
			}
			cIn[i] ^= key;
		}

		return new String(cIn);
	}

	/**
	 * Shared by all instances; it supplies the localized message texts and the display-name
	 * patterns.
	 */
	final static ResourceManager resourceManager = ResourceManager
			.getManager(decodeString(""));

	private String ipAddress = "";

	private int portNumber = 0;

	private String ripId = "";

	private int cascadeChannel = 0;

	private String deviceId = "";

	private String displayName = "";

	/**
	 * Stays true, because neither constructor assigns it.
	 */
	private boolean ucc = true;

	private boolean apcp = false;

	private String connectionType = decodeString("");

	private String deviceType = decodeString("");
	
	/**
	 * Kept at 30 unless the login-timeout value in the string parses as an integer.
	 */
	private int loginTimeOut = 30;

	private boolean pppEnabled = false;

	private boolean videoEncryptionEnabled = false;

	private boolean toolbarVisible = true;

	public DSPath(String sPath, String sServerName) throws ExceptionRequestFailed {
		Trace.logInfo(decodeString(""), decodeString("") + sPath
				+ decodeString("") + sServerName);

		// Without this first marker no field is parsed; the else branch at the end shows a message
		// and throws.
		int index = sPath.indexOf(decodeString(""));
		if (index >= 0) {
			ipAddress = getStringParam(sPath.substring(index + 2));
			Trace.logInfo(decodeString(""),
					decodeString("") + ipAddress);

			index = sPath.indexOf(decodeString(""));
			if (index >= 0) {
				deviceType = getStringParam(sPath.substring(index + 2));
			}

			index = sPath.indexOf(decodeString(""));
			if (index >= 0) {
				connectionType = getStringParam(sPath.substring(index + 2));
			}

			index = sPath.indexOf(decodeString(""));
			if (index >= 0) {
				try {
					// A value that is not an integer, or is empty, is reported to the user and
					// aborts construction.
					portNumber = getIntParam(sPath.substring(index + 2));
					Trace.logInfo(decodeString(""),
							decodeString("") + portNumber);
				} catch (NumberFormatException e) {
					UserNotification.InvalidParameterMessageBox(decodeString(""));
					throw new ExceptionRequestFailed(decodeString(""));
				}
			}

			index = sPath.indexOf(decodeString(""));
			if (index >= 0) {
				ripId = getStringParam(sPath.substring(index + 2));
				Trace.logInfo(decodeString(""),
						decodeString("") + ripId);
				// Rip ids longer than 13 characters are rejected, and the message adds the actual
				// length, for example 15.
				if (ripId.length() > 13) {
					UserNotification.InvalidParameterMessageBox(
							resourceManager.getString(decodeString(""))
									+ ripId.length());
					throw new ExceptionRequestFailed(decodeString(""));
				}
			}

			// Port and rip id are alternatives, so giving both is rejected.
			if ((portNumber != 0) && ripId.length() > 0) {
				UserNotification
						.InvalidParameterMessageBox(resourceManager.getString(decodeString(""))
								+ resourceManager.getString(decodeString("")));
				throw new ExceptionRequestFailed(decodeString(""));
			}

			// Giving neither is rejected for one device type only; which cascade-channel marker is
			// searched for depends on whether a port or rip id was given.
			if ((portNumber == 0) && (ripId.length() == 0)) {
				if (deviceType.compareToIgnoreCase(decodeString("")) == 0) {
					UserNotification
							.InvalidParameterMessageBox(resourceManager.getString(decodeString("")));
					throw new ExceptionRequestFailed(decodeString(""));
				}
				index = sPath.indexOf(decodeString(""));
			} else {
				index = sPath.indexOf(decodeString(""));
			}

			if (index >= 0) {
				boolean bLoginCCM = true;
				// A 'c' just before the match means it is the tail of another token, so the
				// cascade channel stays 0.
				if ((index >= 1) && (sPath.charAt(index - 1) == 'c')) {
					bLoginCCM = false;
				}
				if (bLoginCCM) {
					try {
						cascadeChannel = getIntParam(sPath.substring(index + 2));
						Trace.logInfo(decodeString(""),
								decodeString("") + cascadeChannel);
					} catch (NumberFormatException e) {
						UserNotification.InvalidParameterMessageBox(
								resourceManager.getString(decodeString("")));
						throw new ExceptionRequestFailed(decodeString(""));
					}
				}
			}
			index = sPath.indexOf(decodeString(""));

			if (index >= 0) {
				deviceId = getStringParam(sPath.substring(index + 2));
				Trace.logInfo(decodeString(""),
						decodeString("") + deviceId);
			}

			// A non-empty server name requires a device id.
			if ((sServerName.length() > 0) && (deviceId.length() == 0)) {
				UserNotification
						.InvalidParameterMessageBox(resourceManager.getString(decodeString("")));
				throw new ExceptionRequestFailed(decodeString(""));
			}

			index = sPath.indexOf(decodeString(""));
			if (index >= 0) {
				try {
					int nBoolValue = getIntParam(sPath.substring(index + 2));
					// Only the value 1 sets apcp; 0, 2 or -1 leave it false.
					apcp = (nBoolValue == 1) ? true : false;
				} catch (NumberFormatException e) {
					UserNotification.InvalidParameterMessageBox(decodeString(""));
					throw new ExceptionRequestFailed(decodeString(""));
				}
			}

			index = sPath.indexOf(decodeString(""));
			if (index >= 0) {
				// Unlike the other values, this takes the whole rest of the string, so the name
				// may contain spaces.
				displayName = sPath.substring(index + 2);
				// Strip surrounding double quotes from the display name.
				if ((displayName.length() > 0) && (displayName.charAt(0) == '"')) {
					// For example, "My Cam" followed by other text loses its leading quote, and
					// the cut at the last quote leaves My Cam; with no closing quote only the
					// leading one is removed.
					displayName = displayName.substring(1);
					index = displayName.lastIndexOf('"');
					if (index >= 0) {
						displayName = displayName.substring(0, index);
					}
				}
				Trace.logInfo(decodeString(""),
						decodeString("") + displayName);
			}

			index = sPath.indexOf(decodeString(""));
			if (index >= 0) {
				// The whole rest of sPath must equal the literal, so any text after the value
				// makes the flag false.
				String strVideoEncryption = sPath.substring(index + 2);
				if (strVideoEncryption.compareToIgnoreCase(decodeString("")) == 0) {
					videoEncryptionEnabled = true;
				} else {
					videoEncryptionEnabled = false;
				}
			}

			index = sPath.indexOf(decodeString(""));
			if (index >= 0) {
				// Compared the same way: the whole rest of the string must match.
				String strPPPEnabled = sPath.substring(index + 2);
				if (strPPPEnabled.compareToIgnoreCase(decodeString("")) == 0) {
					pppEnabled = true;
				} else {
					pppEnabled = false;
				}
			}
			index = sPath.indexOf(decodeString(""));
			if (index >= 0) {
				String strToolbarVisible = sPath.substring(index + 2);
				// A match hides the toolbar; any other remainder leaves it shown.
				if (strToolbarVisible.compareToIgnoreCase(decodeString("")) == 0) {
					toolbarVisible = false;
				} else {
					toolbarVisible = true;
				}
			}
			//user can set max login time
			index = sPath.indexOf(decodeString(""));
			if (index >= 0) {
				try {
					String strLoginTimeOut = getStringParam(sPath.substring(index + 2));
					// A non-numeric value throws, and the catch keeps the default; negative
					// numbers are accepted as they are.
					loginTimeOut = new Integer(strLoginTimeOut);
				}
				catch (Exception e) {
					// an unparsable value keeps the default timeout
				}
			}
		} else {
			UserNotification.InvalidParameterMessageBox(resourceManager.getString(decodeString("")));
			throw new ExceptionRequestFailed(decodeString(""));
		}
	}

	/**
	 * Runs no checks, so port, rip id and cascade channel stay 0 or empty and the flags keep their
	 * field defaults.
	 */
	public DSPath(String sIpAddress, String sDeviceID, String sDisplayName, boolean bAPCP) {
		this.ipAddress = sIpAddress;
		this.deviceId = sDeviceID;
		this.displayName = sDisplayName;
		this.apcp = bAPCP;
	}

	public final String getIPAddress() {
		return ipAddress;
	}

	public final int getPortNumber() {
		return portNumber;
	}

	public final String getRIPId() {
		return ripId;
	}

	public final int getCascadeChannel() {
		return cascadeChannel;
	}

	public final String getDeviceID() {
		return deviceId;
	}

	public final String getConnectionType() {
		return this.connectionType;
	}

	public final String getDeviceType() {
		return this.deviceType;
	}

	public final boolean isPPPEnabled() {
		return this.pppEnabled;
	}

	public final boolean isEmbeddedAppliance() {
		// True when deviceType matches either of two literals, ignoring case.
		return ((deviceType.compareToIgnoreCase(decodeString("")) == 0) || (deviceType
				.compareToIgnoreCase(decodeString("")) == 0));
	}

	public final boolean isConnectionTCP() {
		return ((deviceType.compareToIgnoreCase(decodeString("")) == 0) || (deviceType
				.compareToIgnoreCase(decodeString("")) == 0));
	}

	public final boolean isVideoEncryptionEnabled() {
		return this.videoEncryptionEnabled;
	}

	public final String getServerName() {
		// Returns the name from getDisplayName, including the built fallback.
		return getDisplayName();
	}

	public final boolean showToolbar() {
		return this.toolbarVisible;
	}
	
	public final int getLoginTimeOut() {
		return this.loginTimeOut;
	}

	private String getStringParam(String sParam) {
		// Cuts the value at whichever of the two delimiters comes first, the one in ampersand or a
		// space; "abc def" gives "abc", and with neither delimiter the whole string is returned.
		int ampersand = sParam.indexOf("");

		int space = sParam.indexOf(" ");
		if ((ampersand >= 0) && (space >= 0)) {
			return sParam.substring(0, (ampersand > space) ? space : ampersand);
		}
		if (ampersand >= 0) {
			return sParam.substring(0, ampersand);
		}
		return sParam.substring(0, (space >= 0) ? space : sParam.length());
	}

	private int getIntParam(String sParam) throws NumberFormatException {
		// Same cut as getStringParam, then parses; a NumberFormatException reaches the caller,
		// which shows the message.
		int ampersand = sParam.indexOf("");
		int space = sParam.indexOf(" ");
		if ((ampersand >= 0) && (space >= 0)) {
			return new Integer(sParam.substring(0, (ampersand > space) ? space : ampersand)).intValue();
		} else if (ampersand >= 0) {
			return new Integer(sParam.substring(0, ampersand)).intValue();
		}
		return new Integer(sParam.substring(0, (space >= 0) ? space : sParam.length())).intValue();

	}

	public String getDisplayName() {
		// Works on a local copy, so the field stays empty and the fallback is rebuilt on each
		// call.
		String displayName = this.displayName;
		// If the display name is empty, build one.
		if (displayName.length() == 0) {
			if (ripId.length() > 0) {
				// For example, rip id R1 and channel 3 fill the two arguments of a resource
				// pattern; with channel 0 the name is just R1.
				if (cascadeChannel > 0) {
					Object param[] = { ripId, Integer.toString(cascadeChannel) };
					displayName = MessageFormat.format(resourceManager.getString(decodeString("")),
							param);
				} else {
					displayName = ripId;
				}
			} else if (portNumber > 0) {
				if (cascadeChannel > 0) {
					Object param[] = { Integer.toString(portNumber), Integer.toString(cascadeChannel) };
					displayName = MessageFormat.format(resourceManager
							.getString(decodeString("")), param);
				} else {
					// Port 5 with no cascade channel gives the name "5".
					displayName = Integer.toString(portNumber);
				}
			} else {
				// Used when there is no rip id and no positive port.
				displayName = resourceManager.getString(decodeString(""));
			}
		}
		return displayName;
	}

	public boolean getUCC() {
		return ucc;
	}

	public boolean hasApcp() {
		return apcp;
	}

	public String toString() {
		// Uses the raw field, not the fallback from getDisplayName, so the name part can be empty.
		return displayName + "" + ipAddress + "" + deviceId + "" + ripId + "" + Integer.toString(portNumber) + ""
				+ Integer.toString(cascadeChannel);
	}
}
