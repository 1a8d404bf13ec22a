package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.OS;

import java.io.IOException;

/**
 * Waits for the viewer's focus check to pass (with more tries on Linux and
 * Solaris), then stops ignoring video data and asks for a pane refresh.
 */
class JFrameViewer$4 implements Runnable
{
	private final JFrameViewer viewer;

	JFrameViewer$4(JFrameViewer jFrameViewer)
	{
		viewer = jFrameViewer;
	}

	public void run()
	{
		boolean skipGuards = PanelToolbar.skipGuards;
		int tries = 20;

		// Linux and Solaris get more tries
		
		if (!skipGuards)
		{
			if (OS.isLinux() || OS.isSolaris())
			{
				tries = 30;
			}
		}
		else
		{
			tries = OS.isLinux() ? 1 : 0;
		}
		
		while (true)
		{
			boolean done = JFrameViewer._access$900(viewer);
			
			if (done)
			{
				Trace.logInfo(
						decodeString(""), 
						decodeString(""));
				JFrameViewer._access$1002(viewer, false);
				break;
			}
			
			int remaining = tries;
			tries--;
			
			if (skipGuards)
			{
				break;
			}
			
			if (remaining > 0)
			{
				try
				{
					Thread.sleep(100L);
				}
				catch (InterruptedException e)
				{
					// getting interrupted is no big deal...
				}
				continue;
			}
			
			// timed out waiting
			
			Trace.logInfo(
					decodeString(""), 
					decodeString(""));

			JFrameViewer._access$1002(viewer, false);
			break;
		}
		Trace.logInfo(
				decodeString(""), 
				decodeString(""));
		
		// stop ignoring video data from this point on
		
		JFrameViewer._access$000(viewer).ignoreVideoData(false);
		
		// ask for the pane to be refreshed
		
		try
		{
			Trace.logInfo(
					decodeString(""), 
					decodeString(""));
			JFrameViewer._access$200(viewer).cmdRefreshPane();
		}
		catch (IOException e)
		{
		}
		JFrameViewer._access$100(viewer, false);
	}

	/**
	 * XOR-decodes an obfuscated string with a five-value key.
	 */
	private static String decodeString(String s)
	{
		char[] chars = s.toCharArray();
		int length = chars.length;
		for (int i = 0; i < length; i++)
		{
			int index = i;
			char c = chars[index];
			int key;
			switch (i % 5)
			{
				case 0:
					key = 92;
					break;
				case 1:
					key = 111;
					break;
				case 2:
					key = 63;
					break;
				case 3:
					key = 28;
					break;
				default:
					key = 45;
					break;
			}
			chars[index] = (char) (c ^ key);
		}
		return new String(chars);
	}
}
