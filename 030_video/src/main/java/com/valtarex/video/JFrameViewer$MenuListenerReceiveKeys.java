/*
 * Moves the owning JFrameViewer's control focus and native input capture aside while one of its
 * menus is open, and restores them when the menu closes. menuSelected stops capture first and then
 * releases focus: when _access$600 returns true it turns off Windows message processing through
 * _access$800, otherwise it stops the Linux or Solaris key listener. menuCanceled and
 * menuDeselected run the same steps in reverse order, requesting focus first. The Windows calls
 * are skipped whenever _access$700 returns true.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

class JFrameViewer$MenuListenerReceiveKeys implements MenuListener {
	private JFrameViewer$MenuListenerReceiveKeys(JFrameViewer frameviewer) {
		frameViewer = frameviewer;
	}

	/**
	 * Focus is requested even if that request throws, and the Win32 branch returns before the
	 * Linux/Solaris code, so only one capture path is resumed.
	 */
	public void menuCanceled(MenuEvent menuevent) {
		Trace.logInfo("VideoViewerTrace.JFrameViewer",
				"(JFrameViewer menuCanceled)");
		try {
			JFrameViewer._access$200(frameViewer).cmdFocusControl(true);
		} catch (IOException ioexception) {
			Trace.logError("VideoViewerTrace.JFrameViewer", ioexception
					.getMessage(), ioexception);
		}
		if (JFrameViewer._access$600(frameViewer)) {
			try {
				Trace
						.logInfo("VideoViewerTrace.JFrameViewer",
								"JFrameViewer.menuCanceled, setting Win32 mouse wheel hook");
				if (!JFrameViewer._access$700(frameViewer)) {
					// processWindowsMessages(true) reverses the false passed in menuSelected; an
					// exception is logged with a setMouseWheelHook prefix instead of reaching the
					// Swing event thread.
					JFrameViewer._access$800(frameViewer).processWindowsMessages(true);
				}
			} catch (Exception exception1) {
				Trace.logError("VideoViewerTrace.JFrameViewer",
						"JFrameViewer.menuCanceled exception on setMouseWheelHook "
								+ exception1.getMessage(), exception1);
			}
			return;
		}
		if (LinuxLibrary.isLibraryLoaded()) {
			LinuxLibrary.startKeyListener(frameViewer);
		} else if (SolarisLibrary.isLibraryLoaded()) {
			SolarisLibrary.startKeyListener(frameViewer);
		}
	}

	/**
	 * These are the same steps as menuCanceled, so either event on its own restores focus and
	 * input capture.
	 */
	public void menuDeselected(MenuEvent menuevent) {
		Trace.logInfo("VideoViewerTrace.JFrameViewer",
				"(JFrameViewer menuDeselected)");
		try {
			JFrameViewer._access$200(frameViewer).cmdFocusControl(true);
		} catch (IOException ioexception) {
			Trace.logError("VideoViewerTrace.JFrameViewer", ioexception
					.getMessage(), ioexception);
		}
		if (JFrameViewer._access$600(frameViewer)) {
			try {
				Trace
						.logInfo("VideoViewerTrace.JFrameViewer",
								"JFrameViewer.menuDeselected, setting Win32 mouse wheel hook");
				if (!JFrameViewer._access$700(frameViewer)) {
					JFrameViewer._access$800(frameViewer).processWindowsMessages(true);
				}
			} catch (Exception exception1) {
				Trace.logError("VideoViewerTrace.JFrameViewer",
						"JFrameViewer.menuDeselected exception on setMouseWheelHook "
								+ exception1.getMessage(), exception1);
			}
			return;
		}
		if (LinuxLibrary.isLibraryLoaded()) {
			LinuxLibrary.startKeyListener(frameViewer);
		} else if (SolarisLibrary.isLibraryLoaded()) {
			SolarisLibrary.startKeyListener(frameViewer);
		}
	}

	/**
	 * The focus release at the end runs on every branch, including when no native library is
	 * loaded.
	 */
	public void menuSelected(MenuEvent menuevent) {
		Trace.logInfo("VideoViewerTrace.JFrameViewer",
				"(JFrameViewer menuSelected)");
		if (JFrameViewer._access$600(frameViewer)) {
			try {
				Trace
						.logInfo("VideoViewerTrace.JFrameViewer",
								"JFrameViewer.menuSelected, resetting Win32 mouse wheel hook");
				if (!JFrameViewer._access$700(frameViewer)) {
					JFrameViewer._access$800(frameViewer).processWindowsMessages(false);
				}
			} catch (Exception exception1) {
				Trace.logError("VideoViewerTrace.JFrameViewer",
						"JFrameViewer.menuSelected exception on removeMouseWheelHook "
								+ exception1.getMessage(), exception1);
			}
		} else if (LinuxLibrary.isLibraryLoaded()) {
			LinuxLibrary.stopKeyListener(frameViewer);
		} else if (SolarisLibrary.isLibraryLoaded()) {
			SolarisLibrary.stopKeyListener(frameViewer);
		}
		try {
			JFrameViewer._access$200(frameViewer).cmdFocusControl(false);
		} catch (IOException ioexception) {
			Trace.logError("VideoViewerTrace.JFrameViewer", ioexception
					.getMessage(), ioexception);
		}
	}

	/**
	 * The viewer whose menus this listener watches; it is set once, at construction.
	 */
	private final JFrameViewer frameViewer;
}
