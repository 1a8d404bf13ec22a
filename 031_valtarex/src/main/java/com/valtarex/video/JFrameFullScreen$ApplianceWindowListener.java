/*
 * Switches keyboard capture and video-queue sleep time as the full-screen frame gains, loses or
 * closes its window. Activation sets the activated sleep time and keyboard locks, enables Linux or
 * Solaris keyboard pass-through when one of those libraries is loaded, and may start
 * ApplianceWindowListener$1 to install the low-level hook. It then polls the hook marker until the
 * helper sets it. Deactivation sets the deactivation marker read by JFrameFullScreen$2, removes
 * the hook through ApplianceWindowListener$3 with the same polling, disables pass-through, and
 * restores cursor mode and the deactivated sleep time. The hook marker, read through _access$900
 * and written through _access$902, is shared between these handlers and the helper threads.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

class JFrameFullScreen$ApplianceWindowListener implements WindowListener {
	final JFrameFullScreen screen;
	/**
	 * Sixteen labels filled by the static block; the handlers pass them in pairs to Trace.logInfo
	 * and Trace.logError.
	 */
	private static final String[] strings;

	static {
		String[] ss = new String[16];
		char[] chars0 = "".toCharArray();
		int length0 = chars0.length;
		char[] buffer0 = chars0;
		// Every label uses the same key cycle by position modulo 5: 98, 23, 91, 20, then 118 for
		// position 4. For example, character 6 takes key 23 because 6 % 5 is 1.
		for (int index = 0; (length0 = length0) > index; index++) {
   			char[] target = buffer0;
   			int pos = index;
   			char c = target[pos];
			int key;
			switch (index % 5) {
			    default:
   					key = 118;
   					break;
				case 0:
					key = 98;
					break;
				case 1:
   					key = 23;
   					break;
   				case 2:
   					key = 91;
   					break;
   				case 3:
   					key = 20;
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
   					key = 118;
   					break;
   				case 0:
   					key = 98;
   					break;
   				case 1:
   					key = 23;
   					break;
   				case 2:
   					key = 91;
   					break;
   				case 3:
   					key = 20;
   					break;
   				}
   				target[pos] = (char) (c ^ key);
     	}
     	String s1 = (new String(buffer1)).intern();
     	int count1 = length1;
     	ss[1] = s1;
     	char[] chars2 = "".toCharArray();
     	int length2 = chars2.length;
     	char[] buffer2 = chars2;
     	for (int index = 0; (length2 = length2) > index; index++) {
   			char[] target = buffer2;
   			int pos = index;
   			char c = target[pos];
    		int key;
    		switch (index % 5) {
    			default:
   					key = 118;
   					break;
   				case 0:
   					key = 98;
   					break;
   				case 1:
   					key = 23;
   					break;
   				case 2:
   					key = 91;
   					break;
   				case 3:
   					key = 20;
   					break;
   				}
   				target[pos] = (char) (c ^ key);
     	}
     	String s2 = (new String(buffer2)).intern();
     	int count2 = length2;
     	ss[2] = s2;
     	char[] chars3 = "".toCharArray();
     	int length3 = chars3.length;
     	char[] buffer3 = chars3;
     	for (int index = 0; (length3 = length3) > index; index++) {
   			char[] target = buffer3;
   			int pos = index;
   			char c = target[pos];
    		int key;
    		switch (index % 5) {
    			default:
   					key = 118;
   					break;
   				case 0:
   					key = 98;
   					break;
   				case 1:
   					key = 23;
   					break;
   				case 2:
   					key = 91;
   					break;
   				case 3:
   					key = 20;
   					break;
   				}
   				target[pos] = (char) (c ^ key);
     	}
     	String s3 = (new String(buffer3)).intern();
     	int count3 = length3;
     	ss[3] = s3;
     	char[] chars4 = "".toCharArray();
     	int length4 = chars4.length;
     	char[] buffer4 = chars4;
     	for (int index = 0; (length4 = length4) > index; index++) {
   			char[] target = buffer4;
   			int pos = index;
   			char c = target[pos];
    		int key;
    		switch (index % 5) {
    			default:
   					key = 118;
   					break;
   				case 0:
   					key = 98;
   					break;
   				case 1:
   					key = 23;
   					break;
   				case 2:
   					key = 91;
   					break;
   				case 3:
   					key = 20;
   					break;
   				}
   				target[pos] = (char) (c ^ key);
     	}
     	String s4 = (new String(buffer4)).intern();
     	int count4 = length4;
     	ss[4] = s4;
     	char[] chars5 = "".toCharArray();
    	int length5 = chars5.length;
    	char[] buffer5 = chars5;
    	for (int index = 0; (length5 = length5) > index; index++) {
  			char[] target = buffer5;
  			int pos = index;
  			char c = target[pos];
  			int key;
    		switch (index % 5) {
   				default:
   					key = 118;
   					break;
   				case 0:
   					key = 98;
   					break;
   				case 1:
   					key = 23;
   					break;
   				case 2:
   					key = 91;
   					break;
   				case 3:
   					key = 20;
   					break;
   			}
   			target[pos] = (char) (c ^ key);
    	}
    	String s5 = (new String(buffer5)).intern();
    	int count5 = length5;
    	ss[5] = s5;
    	char[] chars6 = "".toCharArray();
    	int length6 = chars6.length;
    	char[] buffer6 = chars6;
    	for (int index = 0; (length6 = length6) > index; index++) {
   			char[] target = buffer6;
   			int pos = index;
   			char c = target[pos];
    		int key;
    		switch (index % 5) {
    			default:
   					key = 118;
   					break;
   				case 0:
   					key = 98;
   					break;
   				case 1:
   					key = 23;
   					break;
   				case 2:
   					key = 91;
   					break;
   				case 3:
   					key = 20;
   					break;
   				}
   				target[pos] = (char) (c ^ key);
     	}
     	String s6 = (new String(buffer6)).intern();
     	int count6 = length6;
     	ss[6] = s6;
    	char[] chars7 = "".toCharArray();
    	int length7 = chars7.length;
    	char[] buffer7 = chars7;
    	for (int index = 0; (length7 = length7) > index; index++) {
   			char[] target = buffer7;
   			int pos = index;
   			char c = target[pos];
    		int key;
    		switch (index % 5) {
    			default:
   					key = 118;
   					break;
   				case 0:
   					key = 98;
   					break;
   				case 1:
   					key = 23;
   					break;
   				case 2:
   					key = 91;
   					break;
   				case 3:
   					key = 20;
   					break;
   				}
   				target[pos] = (char) (c ^ key);
     	}
     	String s7 = (new String(buffer7)).intern();
     	int count7 = length7;
     	ss[7] = s7;
    	char[] chars8 = "".toCharArray();
    	int length8 = chars8.length;
    	char[] buffer8 = chars8;
    	for (int index = 0; (length8 = length8) > index; index++) {
   			char[] target = buffer8;
   			int pos = index;
   			char c = target[pos];
    		int key;
    		switch (index % 5) {
    			default:
   					key = 118;
   					break;
   				case 0:
   					key = 98;
   					break;
   				case 1:
   					key = 23;
   					break;
   				case 2:
   					key = 91;
   					break;
   				case 3:
   					key = 20;
   					break;
   				}
   				target[pos] = (char) (c ^ key);
     	}
     	String s8 = (new String(buffer8)).intern();
     	int count8 = length8;
     	ss[8] = s8;
    	char[] chars9 = "".toCharArray();
    	int length9 = chars9.length;
    	char[] buffer9 = chars9;
    	for (int index = 0; (length9 = length9) > index; index++) {
   			char[] target = buffer9;
   			int pos = index;
   			char c = target[pos];
    		int key;
    		switch (index % 5) {
    			default:
   					key = 118;
   					break;
   				case 0:
   					key = 98;
   					break;
   				case 1:
   					key = 23;
   					break;
   				case 2:
   					key = 91;
   					break;
   				case 3:
   					key = 20;
   					break;
   				}
   				target[pos] = (char) (c ^ key);
     	}
     	String s9 = (new String(buffer9)).intern();
     	int count9 = length9;
     	ss[9] = s9;
    	char[] chars10 = "".toCharArray();
    	int length10 = chars10.length;
    	char[] buffer10 = chars10;
    	for (int index = 0; (length10 = length10) > index; index++) {
   			char[] target = buffer10;
   			int pos = index;
   			char c = target[pos];
    		int key;
    		switch (index % 5) {
    			default:
   					key = 118;
   					break;
   				case 0:
   					key = 98;
   					break;
   				case 1:
   					key = 23;
   					break;
   				case 2:
   					key = 91;
   					break;
   				case 3:
   					key = 20;
   					break;
   				}
   				target[pos] = (char) (c ^ key);
     	}
     	String s10 = (new String(buffer10)).intern();
     	int count10 = length10;
     	ss[10] = s10;
    	char[] chars11 = "".toCharArray();
    	int length11 = chars11.length;
    	char[] buffer11 = chars11;
    	for (int index = 0; (length11 = length11) > index; index++) {
   			char[] target = buffer11;
   			int pos = index;
   			char c = target[pos];
    		int key;
    		switch (index % 5) {
    			default:
   					key = 118;
   					break;
   				case 0:
   					key = 98;
   					break;
   				case 1:
   					key = 23;
   					break;
   				case 2:
   					key = 91;
   					break;
   				case 3:
   					key = 20;
   					break;
   				}
   				target[pos] = (char) (c ^ key);
     	}
     	String s11 = (new String(buffer11)).intern();
     	int count11 = length11;
     	ss[11] = s11;
    	char[] chars12 = "".toCharArray();
    	int length12 = chars12.length;
    	char[] buffer12 = chars12;
    	for (int index = 0; (length12 = length12) > index; index++) {
   			char[] target = buffer12;
   			int pos = index;
   			char c = target[pos];
    		int key;
    		switch (index % 5) {
    			default:
   					key = 118;
   					break;
   				case 0:
   					key = 98;
   					break;
   				case 1:
   					key = 23;
   					break;
   				case 2:
   					key = 91;
   					break;
   				case 3:
   					key = 20;
   					break;
   				}
   				target[pos] = (char) (c ^ key);
     	}
     	String s12 = (new String(buffer12)).intern();
     	int count12 = length12;
     	ss[12] = s12;
    	char[] chars13 = "".toCharArray();
    	int length13 = chars13.length;
    	char[] buffer13 = chars13;
    	for (int index = 0; (length13 = length13) > index; index++) {
   			char[] target = buffer13;
   			int pos = index;
   			char c = target[pos];
    		int key;
    		switch (index % 5) {
    			default:
   					key = 118;
   					break;
   				case 0:
   					key = 98;
   					break;
   				case 1:
   					key = 23;
   					break;
   				case 2:
   					key = 91;
   					break;
   				case 3:
   					key = 20;
   					break;
   				}
   				target[pos] = (char) (c ^ key);
     	}
     	String s13 = (new String(buffer13)).intern();
     	int count13 = length13;
     	ss[13] = s13;
    	char[] chars14 = "".toCharArray();
    	int length14 = chars14.length;
    	char[] buffer14 = chars14;
    	for (int index = 0; (length14 = length14) > index; index++) {
   			char[] target = buffer14;
   			int pos = index;
   			char c = target[pos];
    		int key;
    		switch (index % 5) {
    			default:
   					key = 118;
   					break;
   				case 0:
   					key = 98;
   					break;
   				case 1:
   					key = 23;
   					break;
   				case 2:
   					key = 91;
   					break;
   				case 3:
   					key = 20;
   					break;
   				}
   				target[pos] = (char) (c ^ key);
     	}
     	String s14 = (new String(buffer14)).intern();
     	int count14 = length14;
     	ss[14] = s14;
     	char[] chars15 = "".toCharArray();
    	int length15 = chars15.length;
    	char[] buffer15 = chars15;
    	for (int index = 0; (length15 = length15) > index; index++) {
   			char[] target = buffer15;
   			int pos = index;
   			char c = target[pos];
    		int key;
    		switch (index % 5) {
    			default:
   					key = 118;
   					break;
   				case 0:
   					key = 98;
   					break;
   				case 1:
   					key = 23;
   					break;
   				case 2:
   					key = 91;
   					break;
   				case 3:
   					key = 20;
   					break;
   				}
   				target[pos] = (char) (c ^ key);
     	}
     	String s15 = (new String(buffer15)).intern();
     	int count15 = length15;
     	ss[15] = s15;
    	strings = ss;
	}
	
	/**
	 * Private; callers use the two-argument constructor below, which delegates here and keeps only
	 * the frame.
	 */
	private JFrameFullScreen$ApplianceWindowListener(JFrameFullScreen jframefullscreen) {
		screen = jframefullscreen;
	}

	/**
	 * Package-visible entry point; only the frame argument is stored.
	 */
	JFrameFullScreen$ApplianceWindowListener(JFrameFullScreen jframefullscreen, JFrameFullScreen$1 ignored) {
		this(jframefullscreen);
	}

	public void windowActivated(WindowEvent windowevent) {
		// PanelToolbar.flag is read once, so every branch in this call tests the same value.
		int flag = PanelToolbar.flag;
		boolean libraryLoaded;
		boolean hooked;
		Trace.logInfo(strings[13], strings[15]);
		JPanelAppliance jpanelappliance = JFrameFullScreen._access$400(screen);
		// With flag 0 and no panel, the handler returns before any keyboard or hook work.
		if (flag == 0) {
			if (jpanelappliance == null)
				return;
			jpanelappliance = JFrameFullScreen._access$400(screen);
		}
		jpanelappliance.setVideoQueueSleepTimeActivated();
		screen.setKeyboardLocks();
		libraryLoaded = LinuxLibrary.isLibraryLoaded();
		// With flag 0, pass-through is set and libraryLoaded is reused for the Win32 check.
		// Otherwise this block is skipped, and the Linux result alone decides whether the hook
		// thread starts.
		if (flag == 0) {
			// Linux takes precedence, and Solaris pass-through is tried only when the Linux
			// library is not loaded, so at most one is enabled.
			if (libraryLoaded) {
				screen.setLinuxKeyboardPassThru(true, screen);
			} else {
				libraryLoaded = SolarisLibrary.isLibraryLoaded();
				if (libraryLoaded)
					screen.setSolarisKeyboardPassThru(true, screen);
			}
			// Set false on activation and true in windowDeactivated.
			JFrameFullScreen._access$602(screen, false);
			libraryLoaded = Win32Library.isWin32LibLoaded();
		}
		if (libraryLoaded) {
			// The hook is installed on its own thread, which sets the hook marker when done; the
			// loop below waits for that.
			Thread thread = new Thread(new JFrameFullScreen$ApplianceWindowListener$1(this));
			thread.start();
			// wait up to 50 polls for the keyboard hook to be installed
			int i = 50;
			// Polling trace: remaining is taken before the decrement, so it goes 50, 49, down to
			// 1, each followed by a 20 ms sleep. That is at most 50 sleeps, about one second. When
			// remaining reaches 0, a final read of the marker decides hooked.
			while (true) {
				if (!JFrameFullScreen._access$900(screen)) {
					int remaining = i;
					i--;
					// With a nonzero flag, the loop ends on the first unset check, and hooked
					// comes from the countdown rather than the marker.
					if (flag != 0) {
						hooked = remaining != 0;
						break;
					}
					if (remaining > 0) {
						try {
							Thread.sleep(20L);
						} catch (InterruptedException interruptedexception1) {}
						continue;
					}
				}
				hooked = JFrameFullScreen._access$900(screen);
				break;
			}
			// A hook that never appeared is logged, but activation still completes.
			if (!hooked)
				Trace.logError(strings[14], strings[12]);
		}
	}

	/**
	 * When the hook is marked as set, removal starts on a new thread and the marker is cleared
	 * immediately, without the polling that windowDeactivated does.
	 */
	public void windowClosed(WindowEvent windowevent) {
		Trace.logInfo(strings[0], strings[1]);
		if (JFrameFullScreen._access$900(screen)) {
			Thread thread = new Thread(new JFrameFullScreen$ApplianceWindowListener$2(this));
			thread.start();
			JFrameFullScreen._access$902(screen, false);
		}
	}

	public void windowClosing(WindowEvent windowevent) {
		int flag = PanelToolbar.flag;
		Trace.logInfo(strings[11], strings[7]);
		// With flag 0, a null session ends the handler.
		ApplianceSession s = JFrameFullScreen._access$100(screen);
		if (flag == 0) {
			if (s == null)
				return;
			s = JFrameFullScreen._access$100(screen);
		}
		// Closing a frame that is not the session's current window is logged and does not
		// terminate the session.
		if (s.getApplianceWindow() != screen) {
			Trace.logInfo(strings[6], strings[8]);
			return;
		}
		Trace.logInfo(strings[9], strings[10]);
		// With flag 0, terminateSession runs only when _access$500 returns true.
		if (flag == 0) {
			if (!JFrameFullScreen._access$500(screen))
				return;
		}
		screen.terminateSession();
	    // With flag 0, the handler stops after terminating. Otherwise it logs the same label pair
	    // used for a foreign window.
	    if (flag == 0)
			return;
		Trace.logInfo(strings[6], strings[8]);
	}

	public void windowDeactivated(WindowEvent windowevent) {
		int flag = PanelToolbar.flag;
		boolean libraryLoaded;
		JPanelAppliance jpanelappliance;
		Trace.logInfo(strings[2], strings[3]);
		// Set first, so JFrameFullScreen$2 sees the deactivation when it reads _access$200 after
		// its pause.
		JFrameFullScreen._access$202(screen, true);
		boolean hooked = JFrameFullScreen._access$900(screen);
		if (flag == 0) {
			// Removal runs on its own thread, which clears the marker when done; the loop below
			// waits for that.
			if (hooked) {
				Thread thread = new Thread(new JFrameFullScreen$ApplianceWindowListener$3(this));
				thread.start();
				// wait up to 50 polls for the keyboard hook to be removed
				int i = 50;
				boolean stillHooked;
				// Same countdown as activation: while the marker stays set, up to 50 sleeps of 20
				// ms, about one second. A final read then gives stillHooked.
				while (true) {
					if (JFrameFullScreen._access$900(screen)) {
						int remaining = i;
						i--;
						if (remaining > 0) {
							try {
								Thread.sleep(20L);
							} catch (InterruptedException interruptedexception) {}
							continue;
						}
					}
					stillHooked = JFrameFullScreen._access$900(screen);
					break;
				}
				if (stillHooked)
					Trace.logError(strings[5], strings[4]);
				// Cleared regardless of the outcome, so the next activation waits on a marker that
				// starts false.
				JFrameFullScreen._access$902(screen, false);
			}
			// Pass-through is switched off with the same Linux-then-Solaris precedence used on
			// activation.
			libraryLoaded = LinuxLibrary.isLibraryLoaded();
			if (libraryLoaded) {
				screen.setLinuxKeyboardPassThru(false, screen);
			} else {
				libraryLoaded = SolarisLibrary.isLibraryLoaded();
				if (libraryLoaded)
					screen.setSolarisKeyboardPassThru(false, screen);
			}
			JFrameFullScreen._access$602(screen, true);
			
			// Single cursor mode on the frame is turned off, and the object from _access$1100
			// receives the value read through _access$1000. That value is then reset to false, so
			// a later deactivation without a new value passes false.
			screen.activateSingleCursorMode(false);
			JFrameFullScreen._access$1100(screen).activateSingleCursorMode(
					JFrameFullScreen._access$1000(screen));
			JFrameFullScreen._access$1002(screen, false);
		}
		
		// With flag 0, a null panel skips the deactivated sleep time; otherwise switching to it is
		// the last step.
		jpanelappliance = JFrameFullScreen._access$400(screen);
		if (flag == 0) {
			if (jpanelappliance != null)
			jpanelappliance = JFrameFullScreen._access$400(screen);
			else return;
		}
		jpanelappliance.setVideoQueueSleepTimeDeactivated();
	}

	/**
	 * Iconify, deiconify and open events are ignored.
	 */
	public void windowDeiconified(WindowEvent windowevent) {}

	public void windowIconified(WindowEvent windowevent) {}

	public void windowOpened(WindowEvent windowevent) {}
}
