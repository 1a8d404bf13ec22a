/*
 * Loads a properties resource bundle once, when the class is initialized, and offers static typed
 * lookups that fall back to a default given by the caller. If loading fails, the bundle field
 * stays null, so each lookup throws inside its try block and returns the default. The string
 * constants are the keys to look up.
 */
package com.valtarex.vm;

import com.valtarex.lib.debug.Trace;

import java.util.ResourceBundle;

public class OptionsFile
{
	static public final String TRACE_CONTEXT = "OptionsFile";
	/**
	 * Null when loading failed; the getters rely on the resulting exception to fall back to their
	 * defaults.
	 */
	static ResourceBundle m_resourcebundle;

	/**
	 * These are keys looked up in the com.valtarex.vm.Options bundle.
	 */
	public static final String JFRAME_VM =					"FrameMain";
	public static final String FRAME_SET_TIMEOUT =			"FrameSetTimeout";
	public static final String USE_APCP =					"UseApcp";
	public static final String USER_ON_PATH =				"UserNameMustBeOnPath";
	public static final String TCP_PORT_ON_PATH =			"TcpPortSpecifiedOnPath";
	public static final String USE_BARCELONA_SETUP =		"UseBarcelonaSetupReq";
	public static final String VDISK_INFO_TIMEOUT =			"VdiskInfoTimeout";
	
	public static final String EJECT_CD_AT_UNMAP =			"EjectCdWhenUnmapped";
	public static final String SPECIFIED_LOGIN_TIMEOUT =	"UseLoginTimeout";
	public static final String USE_PASSED_TITLE =			"UsePassedTitle";
	public static final String SHOW_EXTENDED_GUI_ITEMS =	"ShowExtendedGuiItems";
	public static final String SHOW_USB_RESET =				"ShowUsbReset";
	public static final String CHECK_DUP_APP =				"CheckDuplicateApp";
	
	
	static
	{
		m_resourcebundle = null;
		try
		{
			Trace.logInfo(TRACE_CONTEXT, "Loading Options.properties resource bundle");
			m_resourcebundle = ResourceBundle.getBundle("com.valtarex.vm.Options");
			Trace.logInfo(TRACE_CONTEXT, "Successfully loaoded options.properties");
		}
		catch (Exception ex)
		{
			Trace.logError(TRACE_CONTEXT, "FAILED TO LOAD options.properties");
		}
	}

	public static String getString(String key, String def)
	{
		String result;
		try
		{
			// A missing key throws MissingResourceException and a null bundle throws
			// NullPointerException; both are caught below.
			result = m_resourcebundle.getString(key);
		}
		catch (Exception e)
		{
			Trace.logInfo(TRACE_CONTEXT, "NOTE: Default string returned");
			result = def;
		}
		return result;
	}

	public static boolean getBoolean(String key, boolean def)
	{
		boolean result;
		try
		{
			// Boolean.valueOf gives true only for "true" in any case, so a value like "yes" yields
			// false rather than def.
			result = (Boolean.valueOf(m_resourcebundle.getString(key)).booleanValue());
		}
		catch (Exception e)
		{
			Trace.logInfo(TRACE_CONTEXT, "NOTE: Default boolean returned");
			result = def;
		}
		return result;
	}

	public static int getInteger(String key, int def)
	{
		int result;
		try
		{
			// Text that is not an integer, such as "10s", throws NumberFormatException, and def is
			// returned.
			result = Integer.parseInt(m_resourcebundle.getString(key));
		}
		catch (Exception e)
		{
			Trace.logInfo(TRACE_CONTEXT, "NOTE: Default value returned");
			result = def;
		}
		return result;
	}

}
