package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import javax.swing.SwingUtilities;

/**
 * This class asynchronously displays the network video packet count
 * on the dialog box.
*/
class VideoPacketPollThread
	extends Thread
{
	final JDialogManualVideoAdjust adjustDialog;
	int packetCount = 0;

	public VideoPacketPollThread(JDialogManualVideoAdjust adjustDialog,
									int packetCount)
	{
		this.adjustDialog = adjustDialog;
		Trace.logInfo(messages[3],
				messages[2]);
		this.packetCount = packetCount;
		start();
	}

	private static final String[] messages = 
	{
		unscramble(scrambleChars("")),           // 0
		unscramble(scrambleChars("")),            // 1
		unscramble(scrambleChars("")),         // 2
		unscramble(scrambleChars("")),                 // 3
	};

	public void run()
	{
		Trace.logInfo(messages[0], 
				messages[1]);

		int nCurVideoPacket;

		// Display the video packet counts
		// as they get updated asynchronously.
		while (this.adjustDialog.isDisplayable())
		{
			// The latest video packet total.
			nCurVideoPacket = 
					this.adjustDialog.
							m_applianceSession.
									getTotalVideoPacketsReceived();

			// Do the update on the AWT Event Dispatch Thread.
			SwingUtilities.invokeLater(new PerformanceUpdateRunnable(this, nCurVideoPacket));

			try
			{
				Thread.sleep(1000);
			}
			catch (InterruptedException e2)
			{
			}
		}
	}

	private static char[] scrambleChars(String p1)
	{
		char[] chr = p1.toCharArray();
		if (chr.length < 2)
		{
			chr[0] ^= '\u0012';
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
				case 0: shift = '\u0060'; break;
				case 1: shift = '\u0047'; break;
				case 2: shift = '\u003c'; break;
				case 3: shift = '\u0063'; break;
				default: shift = '\u0012'; break;
			}
			int x = output[i];
			x ^= shift;
			output[i] = (char)x;
		}
		String ret = new String(output);
		return ret.intern();
	}
}
