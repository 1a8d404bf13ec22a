/*
 * Enables the low-level keyboard hook for a viewer through its helper when run. It logs once
 * before and once after the call, and stores the outcome of the hook call as the viewer's hooked
 * state.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

final class KeyboardHookEnableTask implements Runnable {

	final KeyboardHookHelper owner;

	private static final String[] STRINGS = {
			decodeString(toKeyedChars("")),
			decodeString(toKeyedChars("")),
			decodeString(toKeyedChars("")),
			decodeString(toKeyedChars(""))};

	KeyboardHookEnableTask( KeyboardHookHelper helper )
	{
		owner = helper;
	}

	public void run()
	{
		/*
		 * Enable the keyboard hook.
		*/

		Trace.logInfo(STRINGS[0], STRINGS[3]);
		// The value returned by setLowLevelKeyboardHook is what goes into setKeyboardHooked, so
		// the viewer's hooked state follows the call's outcome. Here the second argument is true,
		// where SetKeyboardHookTask passes false.
		JFrameViewer.setKeyboardHooked(owner.viewer, JFrameViewer.getWin32WorkAround(owner.viewer).setLowLevelKeyboardHook(JFrameViewer.getHookWindow(owner.viewer), true));
		Trace.logInfo(STRINGS[2], STRINGS[1]);
	}

	private static char[] toKeyedChars(String s)
	{
		char[] cs = s.toCharArray();
		if (cs.length < 2) {
			cs[0] ^= 0x71;
		}
		return cs;
	}

	// XOR-decodes an entry of the string table.
	private static String decodeString(char[] cs)
	{
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 125;
					break;
				case 1:
					key = 125;
					break;
				case 2:
					key = 54;
					break;
				case 3:
					key = 48;
					break;
				default:
					key = 113;
					break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}

}
