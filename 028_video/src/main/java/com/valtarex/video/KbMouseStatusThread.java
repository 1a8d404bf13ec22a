package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;

/**
 * This class polls the keyboard and mouse status
 * of the viewer's session.
**/
class KbMouseStatusThread
	extends Thread
{
	final JFrameViewer viewer;

	private KbMouseStatusThread(JFrameViewer viewer)
	{
		this.viewer = viewer;
		start();
	}

	private static final String logTag = unscramble(scrambleChars(""));

	public void run()
	{
		// Issue requests for keyboard status,
		// but only every so many passes of the loop.
		int kbStatusRequestCountDown = 20;

		// Sleep for a brief period of time before the first check.
		try
		{
			Thread.sleep(2000);
		}
		catch (InterruptedException e1)
		{

		}

		{
			JFrameViewer.setKBMouseStatusPending(this.viewer, !JFrameViewer.getApplianceSession(this.viewer).isInitialKBMouseStatusReceived());
			
		}

		while (JFrameViewer.isKBMouseStatusPolling(this.viewer))
		{
			if (!(JFrameViewer.getApplianceSession(this.viewer).isSessionRunning()))
			{
				break;
			}

			// Wait a bit before taking another look.
			if (JFrameViewer.isKBMouseStatusPolling(this.viewer))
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
					JFrameViewer.getApplianceSession(this.viewer).cmdKBStatusRequest();
				}
				catch (IOException e3)
				{
					Trace.logError(logTag, e3.getMessage(), e3);
				}
				kbStatusRequestCountDown = 20;
			}

			{
				JFrameViewer.setKBMouseStatusPending(this.viewer, !JFrameViewer.getApplianceSession(this.viewer).isInitialKBMouseStatusReceived());
			}
		}

		// If the session is still running, then
		// refresh the viewer's state.
		if (JFrameViewer.getApplianceSession(this.viewer).isSessionRunning())
		{
			this.viewer.refreshState();
		}			
	}

	private static char[] scrambleChars(String p1)
	{
		char[] chr = p1.toCharArray();
		if (chr.length < 2)
		{
			chr[0] ^= '\u0053';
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
				case 0: shift = '\u0079'; break;
				case 1: shift = '\u004f'; break;
				case 2: shift = '\u005b'; break;
				case 3: shift = '\u0070'; break;
				default: shift = '\u0053'; break;
			}
			int x = output[i];
			x ^= shift;
			output[i] = (char)x;
		}
		String ret = new String(output);
		return ret.intern();
	}
}
