/*
 * Reports why an appliance session ended. The private constructor stores the address and a numeric
 * reason code and then starts the thread. run() maps the code to a localized reason text and logs
 * a session event. It formats a status message from the appliance name, address and reason, and
 * sets it on the session. It then shows either a non-focusable dialog or a message box, keeping
 * the session marked inactive until that step returns.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.Message;

import java.text.MessageFormat;

/**
 * Class used to create a thread that will display messages that the connection has been lost
 * along with a reason why.
 *
 */
class SessionEndThread extends Thread
{
	final ApplianceSessionAVSP session;
	
	/**
	 * Fills the second placeholder of the status message.
	 */
	String address;
	
	/**
	 * Selects the case in run(); codes 0 to 6 have their own text, and any other value uses the
	 * default.
	 */
	int reason;

	private static final String[] STRINGS = {
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask(""))
	};
	
	/**
	 * Private, so instances come only from code inside this class.
	 */
	private SessionEndThread(ApplianceSessionAVSP session, String address, int reason)
	{
		super();
		this.session = session;
		
		Trace.logInfo(STRINGS[0], STRINGS[1]);
		
		this.address = address;
		this.reason = reason;
		
		// start() stays last so run() sees the assigned address and reason.
		start();
	}
	
	/**
	 * Displays a message dialog with an appropriate message based on the reason for the 
	 * session ending.
	 */
	@Override
	public void run()
	{
		Trace.logInfo(STRINGS[10], STRINGS[17]);
		
		String applianceName = BrandNaming.getServerName(session.wasStartedFromCommandLine(), true);
		
		Object[] args;
		
		String reserveModeText = "";
		
		// Extra text is appended only when locked mode is on and reserve mode is not active;
		// otherwise the suffix stays empty.
		if (session.isLockedMode() && !session.isReserveModeActive())
		{
			reserveModeText = ApplianceSessionAVSP.messages.getString(STRINGS[24]);
		}
		
		switch (reason)
		{
		case 0:
			Trace.logInfo(STRINGS[36], STRINGS[33]);
			args = new Object[] { applianceName, address, ApplianceSessionAVSP.messages.getString(STRINGS[13]) };
			session.logEventSession(2, ApplianceSessionAVSP.messages.getString(STRINGS[4]));
			break;
		case 1:
			Trace.logInfo(STRINGS[22], STRINGS[34]);
			args = new Object[] { applianceName, address, ApplianceSessionAVSP.messages.getString(STRINGS[25]) };
			session.logEventSession(2, ApplianceSessionAVSP.messages.getString(STRINGS[29]));
			break;
		// Cases 2 and 3 format their reason text with a name parameter: the appliance name for
		// case 2 and a different brand name for case 3.
		case 2:
			Trace.logInfo(STRINGS[15], STRINGS[14]);
			Object[] params = new Object[] { BrandNaming.getApplianceName(session.wasStartedFromCommandLine(), true) };
			String message = MessageFormat.format(ApplianceSessionAVSP.messages.getString(STRINGS[30]), params);
			args = new Object[] { applianceName, address, message };
			session.logEventSession(2, ApplianceSessionAVSP.messages.getString(STRINGS[3]));
			break;
		case 3:
			Trace.logInfo(STRINGS[8], STRINGS[21]);
			Object[] params1 = new Object[] { BrandNaming.getDsrIqName(session.wasStartedFromCommandLine(), true) };
			String message1 = MessageFormat.format(ApplianceSessionAVSP.messages.getString(STRINGS[28]), params1);
			args = new Object[] { applianceName, address, message1 };
			session.logEventSession(2, ApplianceSessionAVSP.messages.getString(STRINGS[11]));
			break;
		case 4:
			Trace.logInfo(STRINGS[6], STRINGS[37]);
			args = new Object[] { applianceName, address, ApplianceSessionAVSP.messages.getString(STRINGS[19]) };
			// Unlike the other cases, this event uses level 3 and passes a table string directly
			// instead of a localized lookup.
			session.logEventSession(3, STRINGS[31]);
			break;
		case 5:
			Trace.logInfo(STRINGS[7], STRINGS[26]);
			args = new Object[] { applianceName, address, ApplianceSessionAVSP.messages.getString(STRINGS[23]) };
			session.logEventSession(2, ApplianceSessionAVSP.messages.getString(STRINGS[20]));
			break;
		case 6:
			Trace.logInfo(STRINGS[12], STRINGS[27]);
			args = new Object[] { applianceName, address, ApplianceSessionAVSP.messages.getString(STRINGS[9]) };
			session.logEventSession(2, ApplianceSessionAVSP.messages.getString(STRINGS[32]));
			break;
		default:
			Trace.logInfo(STRINGS[2], STRINGS[38]);
			args = new Object[] { applianceName, address, ApplianceSessionAVSP.messages.getString(STRINGS[18]) };
			session.logEventSession(2, ApplianceSessionAVSP.messages.getString(STRINGS[16]));
			break;
		}
		
		// The args array order fills placeholders 0, 1 and 2 of the pattern with the appliance
		// name, address and reason text. Any reserve-mode suffix is appended after formatting.
		ApplianceSessionAVSP.setStatusMessage(session, MessageFormat.format(ApplianceSessionAVSP.messages.getString(STRINGS[35]), args) + reserveModeText);
		ApplianceSessionAVSP.setSessionActive(session, false);
		
		// When either native library is loaded, the dialog is built non-modal and unable to take
		// focus; otherwise Message.show is used.
		if (LinuxLibrary.isLibraryLoaded() || session.isSolarisLibraryLoaded())
		{
			JDialogMessage dlg = new JDialogMessage(null, ApplianceSessionAVSP.getSessionTitle(session), false, 
					ApplianceSessionAVSP.messages.getString(STRINGS[5]));
			
			// non-modal dialog that never takes the focus
			dlg.setModal(false);
			dlg.setFocusable(false);
			dlg.setFocusableWindowState(false);
		}
		else
		{
			Message.show(null, ApplianceSessionAVSP.getSessionTitle(session));
		}
		
		// Runs only after the dialog or message call returns, so the session counts as inactive
		// during that step.
		ApplianceSessionAVSP.setSessionActive(session, true);
	}

	private static char[] unmask(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length < 2)
		{
			// Only a one-character input has its first character XORed with a fixed mask; longer
			// input passes through unchanged.
			chars[0] ^= 0xa;
		}
		return chars;
	}

	// Decodes an entry of the string table
	private static String decode(char[] chars)
	{
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			// The key repeats every five characters, and the result is interned, so equal texts
			// share one instance.
			switch (i % 5)
			{
			case 0:
				key = 24;
				break;
			case 1:
				key = 6;
				break;
			case 2:
				key = 38;
				break;
			case 3:
				key = 24;
				break;
			default:
				key = 10;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
