/*
 * Polls a cancel dialog on behalf of its owner. The constructor builds the dialog, stores it on
 * the owner and starts the thread itself. Every 100 ms, run checks the cancel button. On a press
 * it records the cancel, closes the owner's virtual media socket if present and disables the
 * button. Polling stops once the dialog is not displayable, a cancel is recorded or the owner is
 * finished.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.text.MessageFormat;

class ThreadCheckForUserCancel extends Thread
{
	private final Stingray owner;

	public ThreadCheckForUserCancel(Stingray stingray,String message)
	{
		this.owner = stingray;
		String MessageWaiting = MessageFormat.format(Stingray.resources.getString(decode("")), new Object[] { message });
		owner.cancelDialog = new JDialogElapsedTime(null, Stingray.resources.getString(decode("")), MessageWaiting);
		owner.cancelDialog.setEnableCancelButton(true);

		this.start();
	}

	public void run()
	{

		try
		{
			boolean enabled = false;

			do
			{
				try
				{
					sleep(100);
				}
				catch(InterruptedException e)
				{
				}

				// Once cancelled is set, the button is not read again, so this thread closes the
				// socket at most once.
				if (!owner.cancelled)
				{
					owner.cancelled = owner.cancelDialog.checkCancelButton();

					if (owner.cancelled)
					{
						if (owner.virtualMedia != null)
							owner.virtualMedia.getSocket().close();

						owner.cancelDialog.setEnableCancelButton(false);

						Trace.logInfo(decode(""), decode(""));
					}
				}

				// Stop once the dialog is gone, the user cancelled or the work is finished
				enabled = !owner.cancelDialog.isDisplayable() || owner.cancelled || owner.finished;

			} while(!enabled);
		}
		catch(Exception ex)
		{
			// Any exception, such as one from closing the socket, ends polling and is logged
			// before the final state line.
			Trace.logError(decode(""), decode("")+ex.getMessage());
		}

		Trace.logInfo(decode(""), decode("")+owner.cancelled+decode("")+owner.finished);
	}

	// Reverses the XOR obfuscation of a string literal
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		for (int n = 0; n < chars.length; n++)
		{
			int key;
			switch (n % 5)
			{
			case 0:
				key = 66;
				break;
			case 1:
				key = 62;
				break;
			case 2:
				key = 34;
				break;
			case 3:
				key = 97;
				break;
			default:
				key = 3;
				break;
			}
			chars[n] = (char) (chars[n] ^ key);
		}
		return new String(chars);
	}

}
