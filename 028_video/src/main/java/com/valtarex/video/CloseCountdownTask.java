/*
 * Runnable that advances one step of an inactivity countdown. It writes the shared thread's
 * remaining seconds, formatted through a resource message, into the dialog's label, then
 * decrements the counter. Once the counter has already reached zero, it stops the dialog's
 * elapsed-time thread and hides the dialog.
 */
package com.valtarex.video;

final class CloseCountdownTask implements Runnable
{
	final InactivityTimeoutThread state;

	private static final String resourceKey = decodeString(decodeChars(""));
	
	/**
	 * @param state the countdown thread whose dialog is updated.
	 */
	CloseCountdownTask(InactivityTimeoutThread state)
	{
		this.state = state;
	}

	/**
	 * Manages the inactive timeout count down.
	 */
	public void run()
	{
		try
		{
			String txt = null;
			Object o[] =
			{ "" + state.remainingSeconds };
			txt = java.text.MessageFormat.format(JDialogInactivityTimeout.RES
					.getString(resourceKey), o);
			try
			{
			    state.dialog.jLabelWillClose.setText(txt);
			    // The post-decrement means the test sees the old value: with 1 second left the
			    // label shows 1 and the count drops to 0, and the next run shows 0 and closes the
			    // dialog.
			    if(state.remainingSeconds-- <= 0)
				{
			    	state.dialog.m_threadTimeElapsed.stopThread();
			    	state.dialog.setVisible(false);
				}
			} 
			catch (Exception ex)
			{
				throw ex;
			}
		}
		catch (Exception ex2)
		{			
		}
	}
	
	private static char [] decodeChars(String string)
	{
		char c[] = string.toCharArray();
		if(c.length < 2)
			c[0] ^= 0x33;
		return c;
	}

	private static java.lang.String decodeString(char [] chars)
	{
		for(int i = 0, length = chars.length; i < length; i++)
		{
			switch(i % 5)
			{
			case 0: 
				chars[i] = (char)(chars[i] ^ 0x48);
				continue;

			case 1: 
				chars[i] = (char)(chars[i] ^ 0x5b);
				continue;

			case 2: 
				chars[i] = (char)(chars[i] ^ 0x3c);
				continue;

			case 3: 
				chars[i] = (char)(chars[i] ^ 0x53);
				continue;

			default: 
				chars[i] = (char)(chars[i] ^ 0x33);
				break;
			}
		}

		return (new String(chars)).intern();
	}
}
