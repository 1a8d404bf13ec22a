/*
 * Handles window events for a JFrameViewerCmdPanel, tying window focus to the session's focus
 * control and a Win32 low-level keyboard hook. Unlike the JFrameViewer listener, it installs and
 * removes the hook directly inside the handler rather than on a separate thread. It tracks the
 * hook with the panel's Win32-hook-active flag, which deactivation and close both check before
 * resetting it. Iconify, deiconify and open events are ignored.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;

import javax.swing.MenuSelectionManager;

class JFrameViewerCmdPanel$ApplianceWindowListener implements WindowListener
{
	private final JFrameViewerCmdPanel viewer;
	
	private JFrameViewerCmdPanel$ApplianceWindowListener(JFrameViewerCmdPanel cViewer)
	{
		viewer = cViewer;
	}
	
	public void windowClosing(WindowEvent e)
	{
		Trace.logInfo("VideoViewerTrace", "(JFrameViewerCmdPanel windowClosing)");
		// Closing is handed entirely to the panel's closeSessionWindow.
		JFrameViewerCmdPanel.closeSessionWindow(viewer);
	}

	public void windowActivated(WindowEvent e)
	{
		Trace.logInfo("VideoViewerTrace", "(JFrameViewerCmdPane windowActivated)");
		try
		{
			JFrameViewerCmdPanel.getVideoPane(viewer).setVideoQueueSleepTimeActivated();
			try
			{
				// Focus is toggled off then on; an IOException is logged and activation continues.
				JFrameViewerCmdPanel.getSession(viewer).cmdFocusControl(false);
				JFrameViewerCmdPanel.getSession(viewer).cmdFocusControl(true);
			}
			catch(IOException ex)
			{
				Trace.logError("VideoViewerTrace", ex.getMessage(),ex);;
			}
			
			viewer.setKeyboardLocks();
			MenuSelectionManager.defaultManager().clearSelectedPath();
			if(JFrameViewerCmdPanel.getSession(viewer).getPersistentData().isKeyboardPassthroughNonFullScreen())
			{
				// With passthrough configured but no Win32 library, activation returns here,
				// skipping the locale check as well.
				if(!Win32Library.isWin32LibLoaded())
				{
					return;
				}
				// The active flag is set before the hook call, so it reads true even if
				// setLowLevelKeyboardHook throws and the outer catch logs the error.
				JFrameViewerCmdPanel.setWin32HookActive(viewer, true);
				JFrameViewerCmdPanel.getWin32Hook(viewer).setLowLevelKeyboardHook(JFrameViewerCmdPanel.getKeyboardHookProc(viewer), false);
				
				return;
			}

			
			String s = System.getProperty("com.valtarex.video.locale");
			// A case-insensitive "ja" locale installs the hook with true as its second argument,
			// where the passthrough path passes false.
			if(s != null && s.equalsIgnoreCase("ja"))
			{
				if(Win32Library.isWin32LibLoaded())
				{
					JFrameViewerCmdPanel.setWin32HookActive(viewer, true);
					JFrameViewerCmdPanel.getWin32Hook(viewer).setLowLevelKeyboardHook(JFrameViewerCmdPanel.getKeyboardHookProc(viewer), true);
				}
			}
		}
		catch(Exception ex)
		{
			Trace.logError("VideoViewerTrace", ex.getMessage(), ex);
		}                          
	}

	public void windowClosed(WindowEvent e)
	{
		Trace.logInfo("VideoViewerTrace", "(JFrameViewerCmdPanel ApplianceWindowListener windowClosed)");
		// The hook is reset only when the flag says one is installed, and the flag is then
		// cleared.
		if(JFrameViewerCmdPanel.isWin32HookActive(viewer))
		{
			JFrameViewerCmdPanel.getWin32Hook(viewer).resetLowLevelKeyboardHook();
			JFrameViewerCmdPanel.setWin32HookActive(viewer, false);
		}
		
		try
		{
			// The session is terminated only when m_bTerminateOnClose is set; failures are
			// ignored.
			if(viewer.m_bTerminateOnClose)
				JFrameViewerCmdPanel.getSession(viewer).terminateSession();
		}
		catch (Exception ex)
		{
			// ignore exception - only attempting to terminate session
		}
	}

	public void windowDeactivated(WindowEvent e)
	{
		Trace.logInfo("VideoViewerTrace", "(JFrameViewerCmdPane windowDeactivated)");
		if(JFrameViewerCmdPanel.isWin32HookActive(viewer))
		{
			JFrameViewerCmdPanel.getWin32Hook(viewer).resetLowLevelKeyboardHook();
			JFrameViewerCmdPanel.setWin32HookActive(viewer, false);
		}
		
		viewer.activateSingleCursorMode(false);
		
		// Null-checked, so deactivation tolerates a panel without a video pane.
		if(JFrameViewerCmdPanel.getVideoPane(viewer) != null)
		{
			JFrameViewerCmdPanel.getVideoPane(viewer).setVideoQueueSleepTimeDeactivated();
		}
		
		try
		{
			// Only IOException is caught in this method, so other exceptions from these steps
			// reach the caller.
			JFrameViewerCmdPanel.getSession(viewer).cmdFocusControl(false);
		}
		catch (IOException ex)
		{
			Trace.logError("VideoViewerTrace", ex.getMessage(),ex);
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

	/**
	 * Delegates to the private constructor; the second argument is not read.
	 */
	JFrameViewerCmdPanel$ApplianceWindowListener(JFrameViewerCmdPanel cViewer, JFrameViewerCmdPanel$1 unused)
	{
		this(cViewer);
	}
}
