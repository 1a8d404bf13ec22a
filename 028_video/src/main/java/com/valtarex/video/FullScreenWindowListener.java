package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.Cursor;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

class FullScreenWindowListener implements WindowListener {

	/**
	 * Window listener of the full screen frame. When the frame is activated
	 * and the Win32 library is loaded, SetKeyboardHookTask gets executed.
	 */

	final JFrameFullScreen frame;

	private static final String[] STRINGS = {
			decodeString(toKeyedChars("")),
			decodeString(toKeyedChars("")),
			decodeString(toKeyedChars("")),
			decodeString(toKeyedChars("")),
			decodeString(toKeyedChars("")),
			decodeString(toKeyedChars("")),
			decodeString(toKeyedChars("")),
			decodeString(toKeyedChars("")),
			decodeString(toKeyedChars("")),
			decodeString(toKeyedChars("")),
			decodeString(toKeyedChars("")),
			decodeString(toKeyedChars("")),
			decodeString(toKeyedChars("")),
			decodeString(toKeyedChars("")),
			decodeString(toKeyedChars("")),
			decodeString(toKeyedChars(""))};

	private FullScreenWindowListener(JFrameFullScreen frame)
	{
		this.frame = frame;
	}

	public void windowActivated(WindowEvent e)
	{
		Trace.logInfo(STRINGS[1], STRINGS[2]);
		ApplianceSessionInfo  info = JFrameFullScreen.getApplianceSession(frame).getPersistentDataReference();

		frame.setCursor(info.getCursor());

		if (JFrameFullScreen.getMinMaxIconCursorWindow(frame) != null)
			JFrameFullScreen.getMinMaxIconCursorWindow(frame).setCursor(Cursor.getDefaultCursor());

		// without a streaming session there is nothing more to do.
		if (JFrameFullScreen.getStreamingSession(frame) == null)
			return;

		// tell the streaming session that the window is active.
		JFrameFullScreen.getStreamingSession(frame).setVideoQueueSleepTimeActivated();
		frame.refreshOnActivation();

		// tell linux library to pass keys through, if enabled.
		if (LinuxLibrary.isLibraryLoaded())
		{
			frame.setLinuxKeyboardPassThru(true, frame);
		}
		else if (frame.isSolarisLibraryLoaded())
		{
			frame.setSolarisKeyboardPassThru(true, frame);
		}
		else if (frame.isMacOSXLibraryLoaded())
		{
			frame.setMacOSXKeyboardPassThru(true, frame);
		}

		JFrameFullScreen.setNeedThumbTitleRefresh(frame, false);

		// on Windows, install the keyboard hook in a separate thread.
		if (Win32Library.isWin32LibLoaded())
		{
			new Thread(new SetKeyboardHookTask(this)).start();

			// wait for Win32Library to report that the hook is activated
			int mssleeptime = 20;
			int j = 50;

			while (!JFrameFullScreen.isActivated(frame) && (j-- > 0))
			{
				try {
					Thread.sleep(mssleeptime);
				} catch (InterruptedException x) {/**/}
			}
			if (!JFrameFullScreen.isActivated(frame))
			{
				Trace.logError(STRINGS[3], STRINGS[0]);
			}
		}
	}

	public void windowClosed(WindowEvent e)
	{
		Trace.logInfo(STRINGS[9], STRINGS[8]);
		if (JFrameFullScreen.isActivated(frame))
		{
			new Thread(new ResetKeyboardHookTask(this)).start();
			JFrameFullScreen.setActivated(frame, false);
		}
	}

	public void windowClosing(WindowEvent e)
	{
		Trace.logInfo(STRINGS[15], STRINGS[12]);
		if (JFrameFullScreen.getApplianceSession(frame) != null)
		{
			if (JFrameFullScreen.getApplianceSession(frame).getApplianceWindow() == frame)
			{
				Trace.logInfo(STRINGS[13], STRINGS[14]);
				if (!JFrameFullScreen.confirmClose(frame))
					return;
				frame.terminateSession();
				return;
			}
			Trace.logInfo(STRINGS[10], STRINGS[11]);
		}
	}

	public void windowDeactivated(WindowEvent e)
	{
		Trace.logInfo(STRINGS[6], STRINGS[5]);
		// tell linux library to use its own message hook.
		if (LinuxLibrary.isLibraryLoaded())
		{
			frame.setLinuxKeyboardPassThru(false, frame);
		}
		else if (frame.isSolarisLibraryLoaded())
		{
			frame.setSolarisKeyboardPassThru(false, frame);
		}
		else if (frame.isMacOSXLibraryLoaded())
		{
			frame.setMacOSXKeyboardPassThru(false, frame);
		}

		JFrameFullScreen.setNeedThumbTitleRefresh(frame, true);

		frame.activateSingleCursorMode(false);
		JFrameFullScreen.setFocusGained(frame, true);

		// remove the keyboard hook if it is active.
		if (JFrameFullScreen.isActivated(frame))
		{
			new Thread(new ResetHookAndCursorTask(this)).start();

			// wait for Win32Library to report that the hook is deactivated
			int mssleeptime = 20;
			int j = 50;

			while (JFrameFullScreen.isActivated(frame) && (j-- > 0))
			{
				try {
					Thread.sleep(mssleeptime);
				} catch (InterruptedException x) {/**/}
			}
			if (JFrameFullScreen.isActivated(frame))
			{
				Trace.logError(STRINGS[7], STRINGS[4]);
			}

			JFrameFullScreen.setActivated(frame, false);
		}

		// tell the streaming session that the window is no longer active.
		if (JFrameFullScreen.getStreamingSession(frame) != null) {
			JFrameFullScreen.getStreamingSession(frame).setVideoQueueSleepTimeDeactivated();
		}
	}

	public void windowDeiconified(WindowEvent e)
	{
	}

	public void windowIconified(WindowEvent e)
	{
	}

	public void windowOpened(WindowEvent e)
	{
	}

	private static char[] toKeyedChars(String s)
	{
		char[] cs = s.toCharArray();
		if (cs.length < 2) {
			cs[0] ^= 0x32;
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
					key = 40;
					break;
				case 1:
					key = 55;
					break;
				case 2:
					key = 96;
					break;
				case 3:
					key = 119;
					break;
				default:
					key = 50;
					break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}
}
