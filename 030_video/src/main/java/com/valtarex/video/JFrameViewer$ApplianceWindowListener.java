/*
 * Reacts to the viewer window's lifecycle events by changing the owning JFrameViewer's control
 * focus, keyboard passthrough, video queue pacing and video streaming. It reaches the viewer's
 * private state only through the JFrameViewer._access$ static methods. Activation and deactivation
 * are paired: activation sets the activated sleep time and may start JFrameViewer$5 or $6 on a
 * helper thread, while deactivation runs JFrameViewer$8 and waits for the flag read by
 * _access$1400 to clear. Iconifying may stop video and record that through _access$1902, so
 * deiconifying can restart it. Each handler except windowOpened logs its entry through Trace.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.OS;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;

import javax.swing.MenuSelectionManager;

class JFrameViewer$ApplianceWindowListener implements WindowListener {
	private JFrameViewer$ApplianceWindowListener(JFrameViewer frameviewer) {
		frameViewer = frameviewer;
	}

	/**
	 * Any exception anywhere in this sequence is logged by the outer catch and ends the handler,
	 * so later steps such as the passthrough setup are skipped after a failure.
	 */
	public void windowActivated(WindowEvent windowevent) {
		Trace.logInfo("VideoViewerTrace.JFrameViewer",
				"(JFrameAppliance windowActivated)");
		try {
			JFrameViewer._access$000(frameViewer).setVideoQueueSleepTimeActivated();
			try {
				// Focus is released and then requested again; an IOException from either call is
				// logged, and activation still goes on to the keyboard locks.
				JFrameViewer._access$200(frameViewer).cmdFocusControl(false);
				JFrameViewer._access$200(frameViewer).cmdFocusControl(true);
			} catch (IOException ioexception) {
				Trace
						.logError("VideoViewerTrace.JFrameViewer",
								ioexception.getMessage(), ioexception);
			}
			frameViewer.setKeyboardLocks();
			// Drops any menu selection path still open, so no menu stays posted over the video
			// once the window is active again.
			MenuSelectionManager.defaultManager().clearSelectedPath();
			if (JFrameViewer._access$200(frameViewer).getPersistentDataReference()
					.isKeyboardPassthroughNonFullScreen()) {
				if (Win32Library.isWin32LibLoaded()) {
					// The runnable runs on its own thread while this event thread polls
					// _access$1400: 100 polls with 20 ms sleeps cap the wait at 2000 ms, and an
					// interrupt is swallowed while the countdown still advances.
					new Thread(new JFrameViewer$5(this)).start();
					// wait up to about two seconds for the keyboard hook
					for (int i = 100; !JFrameViewer._access$1400(frameViewer)
							&& (i-- > 0);)
						try {
							Thread.sleep(20L);
						} catch (InterruptedException interruptedexception) {
						}

					// A flag still false here means the wait timed out; only an error is logged,
					// and activation carries on.
					if (!JFrameViewer._access$1400(frameViewer)) {
						Trace
								.logError("VideoViewerTrace.JFrameViewer",
										"m_libWin32.setLowLevelKeyboardHook never returned");
					}
				} else if (LinuxLibrary.isLibraryLoaded()) {
					// Without Win32, passthrough is switched on through whichever of the Linux or
					// Solaris libraries is loaded; with neither loaded nothing is enabled, but the
					// flag below is still cleared.
					frameViewer.setLinuxKeyboardPassThru(true, frameViewer);
				} else if (SolarisLibrary.isLibraryLoaded()) {
					frameViewer.setSolarisKeyboardPassThru(true, frameViewer);
				}
				JFrameViewer._access$1602(frameViewer, false);
				// Returning here skips the ja locale branch, so JFrameViewer$6 is only started
				// when passthrough outside full screen is off.
				return;
			} else {
				if (LinuxLibrary.isLibraryLoaded()) {
					frameViewer.setLinuxKeyboardPassThru(false, frameViewer);
				} else if (SolarisLibrary.isLibraryLoaded()) {
					frameViewer.setSolarisKeyboardPassThru(false, frameViewer);
				}
			}
			// The property is compared ignoring case, so ja, JA and Ja all match; a missing
			// property skips the branch.
			String s = System.getProperty("com.valtarex.video.locale");
			if (s != null && s.equalsIgnoreCase("ja")) {
				if (Win32Library.isWin32LibLoaded()) {
					new Thread(new JFrameViewer$6(this)).start();
					// wait up to about two seconds for the keyboard hook
					for (int j = 100; !JFrameViewer._access$1400(frameViewer)
							&& (j-- > 0);)
						try {
							Thread.sleep(20L);
						} catch (InterruptedException interruptedexception1) {
						}

					if (!JFrameViewer._access$1400(frameViewer)) {
						Trace
								.logError("VideoViewerTrace.JFrameViewer",
										"m_libWin32.setLowLevelKeyboardHook never returned");
					}
					return;
				}
				return;
			}
		} catch (Exception exception) {
			Trace.logError("VideoViewerTrace.JFrameViewer", exception
					.getMessage(), exception);
		}
	}

	/**
	 * Unlike windowDeactivated, this does not wait: JFrameViewer$7 is started and the flag read by
	 * _access$1400 is cleared at once on this thread.
	 */
	public void windowClosed(WindowEvent windowevent) {
		Trace
				.logInfo("VideoViewerTrace.JFrameViewer",
						"(JFrameViewer ApplianceWindowListener windowClosed)");
		if (JFrameViewer._access$1400(frameViewer)) {
			new Thread(new JFrameViewer$7(this)).start();
			JFrameViewer._access$1402(frameViewer, false);
		}
		try {
			// Exceptions from the exit path are logged.
			if (frameViewer.exitOnWindowClosed) {
				JFrameViewer._access$1200(frameViewer);
				return;
			}
		} catch (Exception exception) {
			Trace.logError("VideoViewerTrace.JFrameViewer", exception
					.getMessage(), exception);
		}
	}

	/**
	 * Only when _access$1100 returns true are session event 1 logged and _access$1200 called;
	 * otherwise this handler does nothing beyond its trace line.
	 */
	public void windowClosing(WindowEvent windowevent) {
		Trace.logInfo("VideoViewerTrace.JFrameViewer",
				"(JFrameViewer windowClosing)");
		if (JFrameViewer._access$1100(frameViewer)) {
			JFrameViewer._access$200(frameViewer).logEventSession(1);
			JFrameViewer._access$1200(frameViewer);
		}
	}

	/**
	 * The session data is read before any other step, and true is written through _access$1702
	 * before the native hook is handled.
	 */
	public void windowDeactivated(WindowEvent windowevent) {
		Trace.logInfo("VideoViewerTrace.JFrameViewer",
				"(JFrameAppliance windowDeactivated)");
		ApplianceSessionInfo applianceSessionInfo = JFrameViewer._access$200(
				frameViewer).getPersistentDataReference();
		JFrameViewer._access$1702(frameViewer, true);
		// This poll waits for _access$1400 to turn false, the reverse of activation; after at most
		// 100 × 20 ms the flag is forced false anyway, so the next activation sees it cleared.
		if (JFrameViewer._access$1400(frameViewer)) {
			new Thread(new JFrameViewer$8(this)).start();
			// wait up to about two seconds for the keyboard hook to be removed
			for (int i = 100; JFrameViewer._access$1400(frameViewer) && (i-- > 0);)
				try {
					Thread.sleep(20L);
				} catch (InterruptedException interruptedexception) {
				}

			if (JFrameViewer._access$1400(frameViewer)) {
				Trace
						.logError("VideoViewerTrace.JFrameViewer",
								"m_libWin32.resetLowLevelKeyboardHook never returned");
			}
			JFrameViewer._access$1402(frameViewer, false);
		}
		frameViewer.activateSingleCursorMode(false);
		// The true written through _access$1602 here pairs with the false written during
		// activation when passthrough outside full screen is on.
		if (applianceSessionInfo.isKeyboardPassthroughNonFullScreen()) {
			if (LinuxLibrary.isLibraryLoaded()) {
				frameViewer.setLinuxKeyboardPassThru(false, frameViewer);
			} else if (SolarisLibrary.isLibraryLoaded()) {
				frameViewer.setSolarisKeyboardPassThru(false, frameViewer);
			}
			JFrameViewer._access$1602(frameViewer, true);
		}
		// The null check lets deactivation still reach the focus release when _access$000 returns
		// no queue.
		if (JFrameViewer._access$000(frameViewer) != null) {
			JFrameViewer._access$000(frameViewer)
					.setVideoQueueSleepTimeDeactivated();
		}
		try {
			JFrameViewer._access$200(frameViewer).cmdFocusControl(false);
		} catch (Exception exception) {
			Trace.logError("VideoViewerTrace.JFrameViewer", exception
					.getMessage(), exception);
		}
	}

	/**
	 * Because _access$1902 clears the flag only after cmdStartVideo succeeds, a failed start
	 * leaves it set, and the next deiconify tries again.
	 */
	public void windowDeiconified(WindowEvent windowevent) {
		Trace.logInfo("VideoViewerTrace.JFrameViewer",
				"JFrameViewer.windowDeiconified");
		if (OS.isLinux() || OS.isSolaris()) {
			Trace.logInfo("VideoViewerTrace.JFrameViewer",
					"JFrameViewer.windowIconified RegisterNativeKeyListener");
			NativeValtarexLibrary.registerNativeKeyListener(frameViewer, frameViewer);
			JFrameViewer._access$1802(frameViewer, true);
			try {
				Thread.sleep(250L);
			} catch (InterruptedException interruptedexception) {
			}
		}
		if (JFrameViewer._access$1900(frameViewer)) {
			Trace
					.logInfo("VideoViewerTrace.JFrameViewer",
							"JFrameViewer.windowDeiconified, video was stopped, starting video");
			try {
				JFrameViewer._access$200(frameViewer).cmdStartVideo();
				JFrameViewer._access$1902(frameViewer, false);
				return;
			} catch (IOException ioexception) {
				Trace.logError("VideoViewerTrace.JFrameViewer", ioexception
						.getMessage(), ioexception);
				return;
			}
		}
	}

	/**
	 * Video is stopped only when scaling controls are enabled and the connection is not shared; if
	 * cmdStopVideo throws, the _access$1902 flag is left unchanged.
	 */
	public void windowIconified(WindowEvent windowevent) {
		Trace.logInfo("VideoViewerTrace.JFrameViewer",
				"JFrameViewer.windowIconified");
		if (OS.isLinux() || OS.isSolaris()) {
			Trace
					.logInfo("VideoViewerTrace.JFrameViewer",
							"JFrameViewer.windowIconified UnregisterNativeKeyListener");
			NativeValtarexLibrary.unregisterNativeKeyListener(frameViewer, frameViewer);
			JFrameViewer._access$1802(frameViewer, false);
			try {
				Thread.sleep(250L);
			} catch (InterruptedException interruptedexception) {
			}
		}
		if (JFrameViewer._access$200(frameViewer).areScalingControlsEnabled()
				&& !JFrameViewer._access$200(frameViewer).isConnectionShared()) {
			try {
				Trace
						.logInfo("VideoViewerTrace.JFrameViewer",
								"JFrameViewer.windowIconified, no shared users, stopping video");
				JFrameViewer._access$200(frameViewer).cmdStopVideo();
				JFrameViewer._access$1902(frameViewer, true);
				return;
			} catch (IOException ioexception) {
				Trace.logError("VideoViewerTrace.JFrameViewer", ioexception
						.getMessage(), ioexception);
				return;
			}
		}
	}

	public void windowOpened(WindowEvent windowevent) {
	}

	/**
	 * Ignores its JFrameViewer$1 argument and delegates to the private constructor.
	 */
	JFrameViewer$ApplianceWindowListener(JFrameViewer frameviewer,
			JFrameViewer$1 jframeviewer$1) {
		this(frameviewer);
	}

	// gives the helper runnables access to the owning viewer
	static JFrameViewer _access$1300(JFrameViewer$ApplianceWindowListener listener) {
		return listener.frameViewer;
	}

	/**
	 * The viewer whose state every handler reads and changes; it is set once, at construction.
	 */
	private final JFrameViewer frameViewer;
}
