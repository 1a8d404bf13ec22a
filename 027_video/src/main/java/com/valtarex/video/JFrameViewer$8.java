package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;

/**
 * Applies the session's local cursor type and the frame title, then
 * asks for the mouse to be aligned.
 */
class JFrameViewer$8 implements Runnable
{
	private final JFrameViewer viewer;

	JFrameViewer$8(JFrameViewer jFrameViewer)
	{
		viewer = jFrameViewer;
	}

	public void run()
	{
		final ApplianceSessionInfo psi = JFrameViewer._access$200(viewer).getPersistentDataReference();
		
		// set the video's local cursor type from the session info
		
		JFrameViewer._access$000(viewer).setLocalCursorType(psi.getLocalCursorType());
		
		// set the frame's title to the correct title
		
		viewer.setTitle(JFrameViewer._access$2000(viewer));
		
		// ask for the mouse to be aligned
		
		try
		{
			JFrameViewer._access$200(viewer).cmdMouseAlign();
		}
		catch (IOException e)
		{
			Trace.logError(
					decodeString(""), e.getMessage(), e);
		}
		
		Trace.logInfo(
				decodeString(""), 
				decodeString(""));
		JFrameViewer._access$2102(viewer, false);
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
					key = 20;
					break;
				case 1:
					key = 73;
					break;
				case 2:
					key = 111;
					break;
				case 3:
					key = 127;
					break;
				default:
					key = 44;
					break;
			}
			chars[index] = (char) (c ^ key);
		}
		return new String(chars);
	}
}
