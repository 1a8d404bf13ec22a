package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

/**
 * After a short delay, sends key code 226 (pressed twice, released once)
 * if the viewer's flag is set, then clears the flag.
 */
class JFrameViewer$5 implements Runnable
{
	private final JFrameViewer viewer;

	JFrameViewer$5(JFrameViewer jFrameViewer)
	{
		viewer = jFrameViewer;
	}

	public void run()
	{
		try
		{
			Thread.sleep(500L);
		}
		catch (InterruptedException iex)
		{
			// if we are interrupted, there isn't much we can do here
			// just continue with the method
		}
		
		Trace.logInfo(
				decodeString(""), 
				decodeString(""));
		
		boolean pressed = JFrameViewer._access$1700(viewer);
		
		if (!PanelToolbar.skipGuards)
        {
            if (pressed)
            {
                JFrameViewer._access$200(viewer).cmdKeyPressed(226, true);
                JFrameViewer._access$200(viewer).cmdKeyPressed(226, true);
                JFrameViewer._access$200(viewer).cmdKeyReleased(226, true);
            }
            JFrameViewer._access$1702(viewer, false);
        }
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
					key = 105;
					break;
				case 1:
					key = 9;
					break;
				case 2:
					key = 117;
					break;
				case 3:
					key = 83;
					break;
				default:
					key = 107;
					break;
			}
			chars[index] = (char) (c ^ key);
		}
		return new String(chars);
	}
}
