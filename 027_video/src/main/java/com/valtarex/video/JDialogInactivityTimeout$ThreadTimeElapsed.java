/*
 * Background timer for the inactivity dialog, built on ThreadContinuous. It keeps the seconds left
 * and the owning dialog, and each performTask call hands one tick to the Swing event thread.
 */
package com.valtarex.video;

import com.valtarex.lib.util.ThreadContinuous;

import javax.swing.SwingUtilities;

class JDialogInactivityTimeout$ThreadTimeElapsed extends ThreadContinuous
{
	int secondsRemaining;
	final JDialogInactivityTimeout dialog;

	JDialogInactivityTimeout$ThreadTimeElapsed(JDialogInactivityTimeout dlg)
	{
		super(decodeString(""), 1000L);
		secondsRemaining = 0;
        dialog = dlg;
		// The count always starts at 30, whatever timeout the dialog was given. The dialog's
		// timeout only appears in its message text.
		secondsRemaining = 30;
	}

	protected void performTask()
	{
		// A new Runnable is posted on each tick, so secondsRemaining and the labels are only read
		// and changed on the event dispatch thread.
		SwingUtilities.invokeLater(new JDialogInactivityTimeout$ThreadTimeElapsed$1(this));
	}

	private static String decodeString(String s)
	{
		// Same XOR scheme as the other helpers: five keys cycled by index mod 5.
		char[] arrayOfChars1 = s.toCharArray();
		int i = arrayOfChars1.length;				 
		for (int j = 0; j < i; j++) 
		{
			char c = arrayOfChars1[j];
			int k = 0;
			switch (j % 5) 
			{
				case 0 : k = 123; break;
				case 1 : k = 58; break;
				case 2 : k = 4; break;
				case 3 : k = 26; break;
				default : k = 91; break;
			}
			arrayOfChars1[j] = (char) (c ^ k);
		}				 
		return new String(arrayOfChars1);
	} 
}
