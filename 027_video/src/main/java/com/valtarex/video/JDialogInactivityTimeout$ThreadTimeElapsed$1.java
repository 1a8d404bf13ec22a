/*
 * Runs one countdown tick on the Swing event thread. It formats the seconds left into the dialog's
 * countdown label and then counts down by one. Once the count is used up, it stops the timer
 * thread and hides the dialog.
 */
package com.valtarex.video;

import java.text.MessageFormat;

class JDialogInactivityTimeout$ThreadTimeElapsed$1
	implements Runnable
{
	private final JDialogInactivityTimeout$ThreadTimeElapsed elapsedThread;

	JDialogInactivityTimeout$ThreadTimeElapsed$1(JDialogInactivityTimeout$ThreadTimeElapsed threadtimeelapsed)
	{
        elapsedThread = threadtimeelapsed;
	}

	public void run()
	{
		try
		{
			java.lang.Object messageArguments[] = new Object[1];
			// The seconds value is turned into text so it can fill placeholder {0} of the resource
			// pattern.
			messageArguments[0] = (new StringBuilder(String.valueOf(elapsedThread.secondsRemaining))).toString();
			java.lang.String PropMessage = com.valtarex.video.JDialogInactivityTimeout.resourceManager.getString(decodeString(""));
			java.lang.String message = MessageFormat.format(PropMessage, messageArguments);
			elapsedThread.dialog.countdownLabel.setText(message);
			// When PanelToolbar.skipGuards is set, the count is neither checked nor decremented,
			// and the dialog is hidden on this tick.
			if (!PanelToolbar.skipGuards)
			{
				// Post-decrement compares before subtracting, so 30 shows "30" and stays open, and
				// 0 shows "0" and then closes. That gives 31 ticks from 30 down to 0.
				if (elapsedThread.secondsRemaining-- > 0)
				{
					return;
				}
				elapsedThread.dialog.timeElapsedThread.stopThread();
			}
			elapsedThread.dialog.setVisible(false);
		}
		catch(java.lang.Exception exception) { }
	}
	
	// Decodes an obfuscated string
	private static String decodeString(String s)
	{
		// Each char is XORed with one of five fixed keys, picked by its index mod 5, so the output
		// always has the input's length.
		char[] arrayOfChars1 = s.toCharArray();
		int i = arrayOfChars1.length;				 
		for (int j = 0; j < i; j++) 
		{
			char c = arrayOfChars1[j];
			int k = 0;
			switch (j % 5) 
			{
				case 0 : k = 16; break;
				case 1 : k = 60; break;
				case 2 : k = 15; break;
				case 3 : k = 58; break;
				default : k = 55; break;
			}
			arrayOfChars1[j] = (char) (c ^ k);
		}				 
		return new String(arrayOfChars1);
	} 
}
