/*
 * Runs on whichever thread executes it (as a Runnable) and does two things with the given session.
 * It logs an info trace, then shows a plain message dialog centred on the session's parent view,
 * with text looked up in the session's resource bundle. The trace arguments and the bundle key
 * come from the strings table.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.Component;

import javax.swing.JOptionPane;

final class InfoDialogTask implements Runnable
{
	/**
	 * Source of both the dialog's parent view and the resource bundle.
	 */
	final ApplianceSessionAVSP session;

	InfoDialogTask(final ApplianceSessionAVSP session)
	{
		this.session = session;
	}

	public void run()
	{
        Trace.logInfo(strings[1], strings[0]);
        // showMessageDialog is modal, so run returns only after the user dismisses the dialog.
        JOptionPane.showMessageDialog((Component)ApplianceSessionAVSP.getParentView(session), ApplianceSessionAVSP.resourceBundle.getString(strings[2]));
	}
	
	private static final String[] strings =
	{
	fromScrambled(toScrambled("")) /* 0 */,
	fromScrambled(toScrambled("")) /* 1 */,
	fromScrambled(toScrambled("")) /* 2 */
	};
	private static char[] toScrambled(String arg)
	{
		char[] chars = arg.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 106;
		return chars;
	}
	/**
	 * XORs each char with one of five constants picked by index mod 5, then interns the result so
	 * equal texts share one instance.
	 */
	private static String fromScrambled(char[] chars)
	{
		for (int i = 0, length = chars.length; i < length; i++) {
			switch(i % 5) {
			case 0:
				chars[i] ^= 12; // '\f'
				break;
			case 1:
				chars[i] ^= 79; // 'O'
				break;
			case 2:
				chars[i] ^= 36; // '$'
				break;
			case 3:
				chars[i] ^= 122; // 'z'
				break;
			default:
				chars[i] ^= 106; // 'j'
				break;
			}
		}

		return (new String(chars)).intern();
	}
}
