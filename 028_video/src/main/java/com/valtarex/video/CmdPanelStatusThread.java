package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;

/**
 * This class polls the keyboard and mouse status
 * of the command panel's session.
**/
class CmdPanelStatusThread
	extends Thread
{
	final JFrameViewerCmdPanel panel;

	private CmdPanelStatusThread(JFrameViewerCmdPanel panel)
	{
		this.panel = panel;
		start();
	}

	private static final String logTag = unscramble(scrambleChars(""));

	public void run()
	{
		// Issue requests for keyboard status,
		// but only every so many passes of the loop.
		int kbStatusRequestCountDown = 20;

		while (true)
		{
			JFrameViewerCmdPanel.setKBMouseStatusPending(panel, !(JFrameViewerCmdPanel.getApplianceSession(panel).isInitialKBMouseStatusReceived()));

			// Wait a bit before taking another look.
			if (JFrameViewerCmdPanel.isKBMouseStatusPolling(panel))
			{
				try
				{

					Thread.sleep( 100 );
				}
				catch (InterruptedException e2)
				{
				}
			}

			// Is it time to issue a request for
			// keyboard status?
			if (kbStatusRequestCountDown-- <= 0)
			{
				try
				{
					JFrameViewerCmdPanel.getApplianceSession(panel).cmdKBStatusRequest();
				}
				catch (IOException e3)
				{
					Trace.logError(logTag, e3.getMessage(), e3);
				}
				kbStatusRequestCountDown = 20;
			}

			if (!(JFrameViewerCmdPanel.isKBMouseStatusPolling(panel)))
			{
				break;
			}
			if (!(JFrameViewerCmdPanel.getApplianceSession(panel).isSessionRunning()))
			{
				break;
			}
		}
		if (JFrameViewerCmdPanel.getApplianceSession(panel).isSessionRunning())
		{
			this.panel.refreshState();
		}
	}

	private static char[] scrambleChars(String p1)
	{
		char[] chr = p1.toCharArray();
		if (chr.length < 2)
		{
			chr[0] ^= '\u004b';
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
				case 0: shift = '\u0038'; break;
				case 1: shift = '\u007a'; break;
				case 2: shift = '\u001a'; break;
				case 3: shift = '\u0058'; break;
				default: shift = '\u004b'; break;
			}
			int x = output[i];
			x ^= shift;
			output[i] = (char)x;
		}
		String ret = new String(output);
		return ret.intern();
	}
}
