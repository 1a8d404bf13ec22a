/*
 * Holds a session's startup settings as package-private fields with default values, to be read and
 * set by other classes in the package.
 */
package com.valtarex.vm;

/**
 * SessionParameters: Holds a Session's startup parameters.
 */

public class SessionParameters
{
	String m_szUsername = "";

	String m_szPassword = "";

	String m_szTitle = "";

	String m_szHelpURL = "";

	String m_szApplicationName = "";

	String m_szIFaceViewer = "";

	boolean m_bUseCert = false;

	boolean m_bStartedFromCommandLine = true;

	boolean m_bDrivesReadOnly = false;

	boolean m_bLockedToKvm = false;

	boolean m_bEncryptVmNonCert = true; // encrypt ctrl and data between client and DS

	int m_nClientRandom = 0;

	int m_nApplianceRandom = 0;

	String m_szLocale = "";

    String m_szEncryption = "";
    String m_szID         = "";
	
	/**
	 * These two arrays start as null, unlike the string fields, so readers must allow for null.
	 */
	DSPath m_adsPaths[];
	String[] m_aszTDID;
	
	String[] m_aszTDNames = new String[]{"SERVER NAME GOES HERE"};
}
