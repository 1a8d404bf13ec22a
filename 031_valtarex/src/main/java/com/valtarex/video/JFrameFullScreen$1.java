/*
 * Forwards the frame's keyboard focus changes to its appliance session. Gaining focus sends
 * cmdFocusControl(true) and losing it sends cmdFocusControl(false). The session is fetched from
 * the owning JFrameFullScreen through _access$100 on every event, so a session set or replaced
 * after registration is picked up. An IOException is logged with one of two labels built when the
 * class loads.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.IOException;

final class JFrameFullScreen$1 implements FocusListener {
	final JFrameFullScreen screen;
	/**
	 * Two labels filled by the static block: index 0 is logged for focus-gained failures and index
	 * 1 for focus-lost failures.
	 */
	private static final String[] strings;
	
	static {
		String[] ss = new String[2];
		char[] chars0 = "".toCharArray();
		int length0 = chars0.length;
		char[] buffer0 = chars0;
		// Each character is XORed with a key chosen by its position modulo 5 (55, 113, 35, 29,
		// then 10 for position 4), so the key sequence repeats every five characters; for example,
		// position 7 gives 7 % 5 = 2, so key 35.
		for (int index = 0; (length0 = length0) > index; index++) {
   			char[] target = buffer0;
   			int pos = index;
   			char c = target[pos];
			int key;
			switch (index % 5) {
			    default:
   					key = 10;
   					break;
				case 0:
					key = 55;
					break;
				case 1:
   					key = 113;
   					break;
   				case 2:
   					key = 35;
   					break;
   				case 3:
   					key = 29;
   					break;
			}
			target[pos] = (char) (c ^ key);
		}
		String s0 = (new String(buffer0)).intern();
		int count0 = length0;
		ss[0] = s0;
		char[] chars1 = "".toCharArray();
		int length1 = chars1.length;
		char[] buffer1 = chars1;
		for (int index = 0; (length1 = length1) > index; index++) {
   			char[] target = buffer1;
   			int pos = index;
   			char c = target[pos];
    		int key;
    		switch (index % 5) {
    			default:
   					key = 10;
   					break;
   				case 0:
   					key = 55;
   					break;
   				case 1:
   					key = 113;
   					break;
   				case 2:
   					key = 35;
   					break;
   				case 3:
   					key = 29;
   					break;
   				}
   				target[pos] = (char) (c ^ key);
     	}
     	String s1 = (new String(buffer1)).intern();
     	int count1 = length1;
     	ss[1] = s1;
     	strings = ss;
	}
	
	JFrameFullScreen$1(JFrameFullScreen jframefullscreen) {
		screen = jframefullscreen;
	}

	public void focusGained(FocusEvent focusevent) {
		ApplianceSession appliancesession = JFrameFullScreen._access$100(screen);
		// With PanelToolbar.flag at 0, a null session ends the call before any command is sent.
		if (PanelToolbar.flag == 0) {
			if (appliancesession == null)
				return;
			appliancesession = JFrameFullScreen._access$100(screen);
		}
		try {
			appliancesession.cmdFocusControl(true);
		}
		catch (IOException ioexception) {
			// The failure is logged and swallowed, so an IOException never leaves the listener.
			Trace.logError(strings[0], ioexception.getMessage(), ioexception);
		}
	}

	public void focusLost(FocusEvent focusevent) {
		ApplianceSession appliancesession = JFrameFullScreen._access$100(screen);
		if (PanelToolbar.flag == 0) {
			if (appliancesession == null)
				return;
			appliancesession = JFrameFullScreen._access$100(screen);
		}
		try {
			appliancesession.cmdFocusControl(false);
		}
		catch (IOException ioexception) {
			Trace.logError(strings[1], ioexception.getMessage(), ioexception);
		}
	}
}
