package com.valtarex.video;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

/**
 * This class polls the clipboard and reports to the ClipboardTracker
 * whether it holds text.
**/
class ClipboardWatcherThread
	extends Thread
{
	final ClipboardTracker clipboardTracker;

	public ClipboardWatcherThread(ClipboardTracker clipboardTracker)
	{
		this.clipboardTracker = clipboardTracker;
		this.running = true;
	}

	public void stopThread()
	{
		this.running = false;
	}

	boolean running = false;

	public void run()
	{
		while (running)
		{
			try 
			{
				Transferable data = ClipboardTracker.getClipboard(this.clipboardTracker).getContents(this);

				// Find out if text is contained.
				try
				{
					if (data.isDataFlavorSupported(DataFlavor.stringFlavor))
					{
						ClipboardTracker.setTextAvailable(this.clipboardTracker, true);
					} 
					else
					{
						ClipboardTracker.setTextAvailable(this.clipboardTracker, false);
					}
				}
				catch (Exception e1)
				{
					throw e1;
				}
			}
			catch (Exception e2)
			{
				System.out.println( errorText );
			}

			try
			{
				// Wait a couple seconds and check again
				Thread.sleep( 2000 );
			}
			catch (Exception e)
			{}
		}
	}

	private static final String errorText = unscramble(scrambleChars(""));

	private static char[] scrambleChars(String p1)
	{
		char[] chr = p1.toCharArray();
		if (chr.length < 2)
		{
			chr[0] ^= '\u0071';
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
				case 0: shift = '\u006c'; break;
				case 1: shift = '\u0048'; break;
				case 2: shift = '\u0057'; break;
				case 3: shift = '\u000c'; break;
				default: shift = '\u0071'; break;
			}
			int x = output[i];
			x ^= shift;
			output[i] = (char)x;
		}
		String ret = new String(output);
		return ret.intern();
	}
}
