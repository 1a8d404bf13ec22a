/*
 * Does the same as JFrameViewer$ApplianceWindowListener$1, except that setLowLevelKeyboardHook
 * gets true as its second argument. The call goes to the object from _access$800, passes the value
 * from _access$1600, and writes its return value back through _access$1502.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

class JFrameViewer$ApplianceWindowListener$2 implements Runnable
{
	private final JFrameViewer$ApplianceWindowListener listener;

	JFrameViewer$ApplianceWindowListener$2(JFrameViewer$ApplianceWindowListener applianceWindowListener)
	{
		listener = applianceWindowListener;
	}

	public void run()
	{
		Trace.logInfo(
				decodeString(""), 
				decodeString(""));
		// The hook call runs first because its return value is the argument that _access$1502
		// stores. If that call throws, the stored value is left as it was.
		JFrameViewer._access$1502(
			JFrameViewer$ApplianceWindowListener._access$1400(listener),
			JFrameViewer._access$800(
					JFrameViewer$ApplianceWindowListener._access$1400(listener)).setLowLevelKeyboardHook(
									JFrameViewer._access$1600(
											JFrameViewer$ApplianceWindowListener._access$1400(listener)), true));
		Trace.logInfo(
				decodeString(""), 
				decodeString(""));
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
					key = 55;
					break;
				case 1:
					key = 99;
					break;
				case 2:
					key = 60;
					break;
				case 3:
					key = 83;
					break;
				default:
					key = 73;
					break;
			}
			chars[index] = (char) (c ^ key);
		}
		return new String(chars);
	}
}
