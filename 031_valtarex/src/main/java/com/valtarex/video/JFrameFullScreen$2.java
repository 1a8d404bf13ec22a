/*
 * Waits half a second, then replays key 226 to the session if the frame was deactivated in the
 * meantime. The deactivation marker is set by windowDeactivated in ApplianceWindowListener through
 * _access$202 and is read here through _access$200. Keys are sent only when neither the Solaris
 * nor the Linux native library is loaded and _access$300 is false. When PanelToolbar.flag is 0,
 * the marker is then cleared.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

final class JFrameFullScreen$2 implements Runnable {
	final JFrameFullScreen screen;
	private static final String[] strings;

	static {
		String[] ss = new String[2];
		char[] chars0 = "".toCharArray();
 		int length0 = chars0.length;
 		char[] buffer0 = chars0;
 		// Same XOR scheme as the other labels, with keys 113, 38, 119, 92 for positions 0 to 3 and
 		// 117 for position 4; for example, position 9 gives 9 % 5 = 4, so key 117.
 		for (int index = 0; (length0 = length0) > index; index++) {
    		char[] target = buffer0;
    		int pos = index;
    		char c = target[pos];
    		int key;
    		switch (index % 5) {
				default:
					key = 117;
    				break;
    			case 0:
    				key = 113;
    				break;
    			case 1:
    				key = 38;
    				break;
    			case 2:
    				key = 119;
    				break;
    			case 3:
    				key = 92;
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
    				key = 117;
    				break;
    			case 0:
    				key = 113;
    				break;
    			case 1:
    				key = 38;
    				break;
    			case 2:
    				key = 119;
    				break;
    			case 3:
    				key = 92;
    				break;
    		}
    		target[pos] = (char) (c ^ key);
   		}
   		String s1 = (new String(buffer1)).intern();
   		int count1 = length1;
   		ss[1] = s1;
   		strings = ss;
	}
	
	JFrameFullScreen$2(JFrameFullScreen jframefullscreen) {
		screen = jframefullscreen;
	}

	public void run() {
		// PanelToolbar.flag is read once, so every later test in this run sees the same value.
		int flag = PanelToolbar.flag;
		// An interrupt only cuts the pause short, and the run continues.
		try {
			int i = 500; // 1/2 second
			Thread.sleep(i);
		} catch (InterruptedException interruptedexception) {
		}
		Trace.logInfo(strings[1], strings[0]);
		// The marker is read after the pause, so a deactivation during the wait still counts.
		boolean wasDeactivated = JFrameFullScreen._access$200(screen);
		if (flag != 0)
			return;
		// Any other combination skips the replay and goes straight to clearing the marker.
		if (wasDeactivated) {
			boolean solarisLoaded = SolarisLibrary.isLibraryLoaded();
			if (flag == 0) {
				if (!solarisLoaded) {
					boolean linuxLoaded = LinuxLibrary.isLibraryLoaded();
					if (flag == 0) {
						if (!linuxLoaded) {
							boolean keysSuppressed = JFrameFullScreen._access$300(screen);
							if (flag == 0) {
								if (!keysSuppressed) {
									// press key 226 twice, then release it once
									JFrameFullScreen._access$100(screen).cmdKeyPressed(226, true);
									JFrameFullScreen._access$100(screen).cmdKeyPressed(226, true);
									JFrameFullScreen._access$100(screen).cmdKeyReleased(226, true);
								}
							} else
							return;
						}
					} else
					return;
				}
			} else
			return;
		}
		// Cleared whether or not keys were sent, so a later run without a new deactivation does
		// nothing.
		JFrameFullScreen._access$202(screen, false);
	}
}
