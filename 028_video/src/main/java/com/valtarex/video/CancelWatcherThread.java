package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.text.MessageFormat;

/**
 * This class watches for the Cancel button to be pressed in
 * the GlacierD dialog.
**/
class CancelWatcherThread
	extends Thread
{
	final GlacierD glacierDialog;

	public CancelWatcherThread(GlacierD glacierDialog, String applianceName)
	{
		this.glacierDialog = glacierDialog;

		Object[] messageArguments = {
			applianceName
		};

		String msg = MessageFormat.format(GlacierD.resources.getString(messages[8]
				), messageArguments);

		glacierDialog.elapsedTimeDialog = new JDialogElapsedTime(null, GlacierD.resources.getString(messages[7]), msg);

		glacierDialog.elapsedTimeDialog.setEnableCancelButton(true);

		start();
	}

	private static final String[] messages = 
	{
		unscramble(scrambleChars("")),              // 0
		unscramble(scrambleChars("")),                   // 1
		unscramble(scrambleChars("")),    // 2
		unscramble(scrambleChars("")),                             // 3
		unscramble(scrambleChars("")),            // 4
		unscramble(scrambleChars("")),                                 // 5
		unscramble(scrambleChars("")),                         // 6
		unscramble(scrambleChars("")),                       // 7
		unscramble(scrambleChars("")),                 // 8
	};

	public void run()
	{
		// Idle while the dialog is displayed.
		try
		{
			boolean loopbreak = false;
			while (!loopbreak)
			{
				// Sleep a bit and check periodically
				// whether the Cancel button has been pressed.
				try
				{
					Thread.sleep( 100 );
				}
				catch (InterruptedException e)
				{
				}

				// Check status of Cancel button.
				if (!(this.glacierDialog.cancelled))
				{
					this.glacierDialog.cancelled = 
							 this.glacierDialog.elapsedTimeDialog.checkCancelButton();
					if (this.glacierDialog.cancelled)
					{
						// Closing the socket aborts the pending connection.
						if (GlacierD.getAppliancePsSession(this.glacierDialog) != null)
							GlacierD.getAppliancePsSession(this.glacierDialog).getSocket().close();

						this.glacierDialog.elapsedTimeDialog.setEnableCancelButton(false);

						Trace.logInfo(messages[1], messages[2]);
					}
				}

				// Check whether the UI is still displayed.
				if (!(this.glacierDialog.elapsedTimeDialog.isDisplayable()))
				{
					loopbreak = true;
				}

				if (!(loopbreak))
				{
					// If Cancel has been pressed, then exit.
					if (this.glacierDialog.cancelled)
					{
						loopbreak = true;
					}

					// If the dialog owner has signalled
					// completion, then exit.
					if (this.glacierDialog.done)
					{
						loopbreak = true;
					}
				}
			}
		}
		// Handle exceptions.
		catch (Exception e)
		{
			String pfx = messages[5];
			Trace.logError(messages[0],
					(pfx + e.getMessage()));
		}

		String trcInfo = messages[4];
		trcInfo += glacierDialog.cancelled;
		trcInfo += messages[3];
		trcInfo += glacierDialog.done;
		Trace.logInfo(messages[6], trcInfo);
	}

	private static char[] scrambleChars(String p1)
	{
		char[] chr = p1.toCharArray();
		if (chr.length < 2)
		{
			chr[0] ^= '\u0032';
		}
		return chr;
	}

	private static String unscramble(char[] c)
	{
		int n = c.length;
		char[] output = c;
		for (int i = 0; n > i; i++)
		{
			int shift = 0;
			switch (i % 5)
			{
				case 0: shift = '\u004d'; break;
				case 1: shift = '\u0056'; break;
				case 2: shift = '\u003a'; break;
				case 3: shift = '\u001d'; break;
				default: shift = '\u0032'; break;
			}
			int x = output[i];
			x ^= shift;
			output[i] = (char)x;
		}
		String ret = new String(output);
		return ret.intern();
	}
}
