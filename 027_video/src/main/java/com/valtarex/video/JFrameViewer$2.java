package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

/**
 * Fetches the persistent session data, waits a moment and then turns
 * scaling off at 640x480.
 */
class JFrameViewer$2 implements Runnable
{
	private final JFrameViewer viewer;

	JFrameViewer$2(JFrameViewer jFrameViewer)
	{
		viewer = jFrameViewer;
	}

	public void run()
	{
		JFrameViewer._access$100(viewer, true);
		
		JFrameViewer._access$200(viewer).getPersistentData();

		try
		{
			// wait a moment before changing the scaling
			
			Thread.sleep(1500L);
		}
		catch (InterruptedException e)
		{
			// getting interrupted is no big deal...
		}
		
		Trace.logInfo(
				decodeString(""), 
				decodeString(""));
		new GuiUtils().setScaling(JFrameViewer._access$200(viewer), false, 640, 480);
		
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
					key = 80;
					break;
				case 1:
					key = 111;
					break;
				case 2:
					key = 89;
					break;
				case 3:
					key = 108;
					break;
				default:
					key = 6;
					break;
			}
			chars[index] = (char) (c ^ key);
		}
		return new String(chars);
	}
}
