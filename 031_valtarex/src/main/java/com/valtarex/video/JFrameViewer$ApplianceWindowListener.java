/*
 * Reacts to window events of a JFrameViewer by driving its session, video queue and native
 * keyboard capture through static accessors on JFrameViewer. Activation switches the video queue
 * to its activated sleep time and resends focus to the session. Depending on the persistent
 * passthrough setting or a "ja" locale property, it then starts a keyboard hook on a background
 * thread and polls the viewer's hook flag; deactivation undoes these steps. Iconifying stops the
 * video when scaling controls are enabled and the connection is not shared, and deiconifying
 * restarts it, with a video-stopped flag on the viewer linking the two. Closing terminates the
 * viewer.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.OS;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;

import javax.swing.MenuSelectionManager;

class JFrameViewer$ApplianceWindowListener implements WindowListener
{
	/**
	 * Viewer this listener acts on, assigned once in the constructor and passed back into every
	 * JFrameViewer accessor.
	 */
	private final JFrameViewer viewer;
	
	
	private JFrameViewer$ApplianceWindowListener(JFrameViewer cViewer) {
		super();
		viewer = cViewer;
	}
	
	public void windowClosing(WindowEvent e)
	{
		Trace.logInfo("VideoViewerTrace.JFrameViewer", "(JFrameViewer windowClosing)");
		// Teardown runs only when the viewer reports it is closing; otherwise the event is just
		// logged.
		if (JFrameViewer.isClosing(viewer))
		{
			JFrameViewer.getSession(viewer).logEventSession(1);
			JFrameViewer.terminateViewer(viewer);
		}
	}

	public void windowActivated(WindowEvent e)
	{
		Trace.logInfo("VideoViewerTrace.JFrameViewer", "(JFrameAppliance windowActivated)");
		try
		{
			JFrameViewer.getVideoQueue(viewer).setVideoQueueSleepTimeActivated();
			try
			{
				// Focus control is sent off then on, so the session always receives an off-to-on
				// transition even if it already held focus; an IOException here is logged and
				// activation goes on.
				JFrameViewer.getSession(viewer).cmdFocusControl(false);
				JFrameViewer.getSession(viewer).cmdFocusControl(true);
			}
			catch(IOException ex)
			{
				Trace.logError("VideoViewerTrace.JFrameViewer", ex.getMessage(),ex);;
			}
			
			viewer.setKeyboardLocks();
			// Clears any open menu path so no menu stays selected once the window is active again.
			MenuSelectionManager.defaultManager().clearSelectedPath();
			if(JFrameViewer.getSession(viewer).getPersistentDataReference().isKeyboardPassthroughNonFullScreen())
			{
				if(Win32Library.isWin32LibLoaded())
				{
					// A JFrameViewer$5 runs on a new thread while this thread polls the viewer's
					// hook flag every 20 ms for at most 100 rounds, about 2 seconds. An interrupt
					// ends the wait early only when PanelToolbar.nFlowControl is nonzero;
					// otherwise that round is just counted.
					new Thread(new JFrameViewer$5(this)).start();
					for(int i=100;(!JFrameViewer.isKeyboardHookActive(viewer)) && i>0; i--)
					{
						try
						{
							Thread.sleep(20);
						}
						catch(InterruptedException e2)
						{
							if (PanelToolbar.nFlowControl!=0)
								break;
						}
					}
					
					// A timeout is only logged; activation does not fail.
					if(!JFrameViewer.isKeyboardHookActive(viewer))
						Trace.logError("VideoViewerTrace.JFrameViewer", "m_libWin32.setLowLevelKeyboardHook never returned");										
				}
				else if(LinuxLibrary.isLibraryLoaded())
				{
					viewer.setLinuxKeyboardPassThru(true, viewer);
				}
				else if(SolarisLibrary.isLibraryLoaded())
				{
					viewer.setSolarisKeyboardPassThru(true, viewer);
				}
				// The passthrough-active flag is cleared and the method returns, so the locale
				// branch below never runs while passthrough is configured.
				JFrameViewer.setKeyboardPassthroughActive(viewer, false);
				return;
			}
			// Without passthrough configured, native Linux or Solaris passthrough is switched off,
			// whichever library is loaded first in this order.
			if(LinuxLibrary.isLibraryLoaded())
			{
				viewer.setLinuxKeyboardPassThru(false, viewer);
			}
			else if(SolarisLibrary.isLibraryLoaded())
			{
				viewer.setSolarisKeyboardPassThru(false, viewer);
			}
			
			String s = System.getProperty("com.valtarex.video.locale");
			// A "ja" value, compared without case, runs the same threaded start-and-poll sequence
			// on Windows with JFrameViewer$6; a missing property skips it.
			if(s != null && s.equalsIgnoreCase("ja"))
			{
				if(Win32Library.isWin32LibLoaded())
				{
					new Thread(new JFrameViewer$6(this)).start();
					for(int j=100; (!JFrameViewer.isKeyboardHookActive(viewer)) && j>0; j--)
					{
						try
						{
							Thread.sleep(20);
						}
						catch(InterruptedException e3)
						{
							if (PanelToolbar.nFlowControl!=0)
								break;
						}
					}

					if(!JFrameViewer.isKeyboardHookActive(viewer))
						Trace.logError("VideoViewerTrace.JFrameViewer", "m_libWin32.setLowLevelKeyboardHook never returned");
				}
			}			
		}
		catch(Exception ex)
		{
			// Any other failure ends activation at that step and is only logged.
			Trace.logError("VideoViewerTrace.JFrameViewer", ex.getMessage(), ex);
		}
	}

	public void windowClosed(WindowEvent e)
	{
		Trace.logInfo("VideoViewerTrace.JFrameViewer", "(JFrameViewer ApplianceWindowListener windowClosed)");
		// If a hook is active, JFrameViewer$7 is started and the flag cleared at once; unlike
		// windowDeactivated, this does not wait for the thread.
		if(JFrameViewer.isKeyboardHookActive(viewer))
		{
			new Thread(new JFrameViewer$7(this)).start();
			JFrameViewer.setKeyboardHookActive(viewer, false);
		}
		
		try
		{
			// Termination is attempted only when m_bTerminateOnClose is set; any exception from it
			// is swallowed.
			if(viewer.m_bTerminateOnClose)
			{
				JFrameViewer.terminateViewer(viewer);
			}
		}
		catch (Exception ex)
		{
			// ignore exception - only attempting to terminate the viewer
		}
	}

	public void windowDeactivated(WindowEvent e)
	{
		Trace.logInfo("VideoViewerTrace.JFrameViewer", "(JFrameAppliance windowDeactivated)");
		
		ApplianceSessionInfo sessioninfo = JFrameViewer.getSession(viewer).getPersistentDataReference();
		
		// Marks the viewer deactivated before any hook teardown.
		JFrameViewer.setWindowDeactivated(viewer, true);
		
		if(JFrameViewer.isKeyboardHookActive(viewer))
		{
			// Mirror of the activation wait: JFrameViewer$8 runs on its own thread while this one
			// polls until the hook flag drops, 20 ms at a time for at most 100 rounds.
			new Thread(new JFrameViewer$8(this)).start();
			for(int i = 100; JFrameViewer.isKeyboardHookActive(viewer) && i>0; i--)
			{
				try
				{
					Thread.sleep(20);
				}
				catch(InterruptedException e2)
				{
					if (PanelToolbar.nFlowControl!=0)
						break;
				}
			}

			if(JFrameViewer.isKeyboardHookActive(viewer))
				Trace.logError("VideoViewerTrace.JFrameViewer", "m_libWin32.resetLowLevelKeyboardHook never returned");
			// The flag is forced false even after a timeout, so the next activation starts from a
			// known state.
			JFrameViewer.setKeyboardHookActive(viewer, false);
		}
		
		viewer.activateSingleCursorMode(false);
		// With passthrough configured, Linux or Solaris passthrough is disabled and the
		// passthrough-active flag set to true, the opposite value to the one activation stores.
		if(sessioninfo.isKeyboardPassthroughNonFullScreen())
		{
			if(LinuxLibrary.isLibraryLoaded())
				viewer.setLinuxKeyboardPassThru(false, viewer);
			else if(SolarisLibrary.isLibraryLoaded())
				viewer.setSolarisKeyboardPassThru(false, viewer);
			 JFrameViewer.setKeyboardPassthroughActive(viewer, true);
		}
		
		// Null-checked, so deactivation still completes when the viewer has no video queue.
		if(JFrameViewer.getVideoQueue(viewer) != null)
		{
			JFrameViewer.getVideoQueue(viewer).setVideoQueueSleepTimeDeactivated();
		}

		try
		{
			// Focus is released last; any exception here is logged.
			JFrameViewer.getSession(viewer).cmdFocusControl(false);
		}
		catch (Exception ex)
		{
			Trace.logError("VideoViewerTrace.JFrameViewer", ex.getMessage(),ex);
		}		
	}

	public void windowDeiconified(WindowEvent e)
	{
		Trace.logInfo("VideoViewerTrace.JFrameViewer", "JFrameViewer.windowDeiconified");
		// On Linux and Solaris the native key listener is re-registered and tracked on the viewer,
		// followed by a fixed 250 ms pause; an interrupt just shortens the pause.
		if (OS.isLinux() || OS.isSolaris()) 
		{
		    Trace.logInfo("VideoViewerTrace.JFrameViewer", "JFrameViewer.windowIconified RegisterNativeKeyListener");
			NativeValtarexLibrary.registerNativeKeyListener(viewer,viewer);
			JFrameViewer.setNativeKeyRegistered(viewer, true);
			// pause 250 msecs
		    try { Thread.sleep(250); } catch(InterruptedException e2) { }
		}
		
		// Video is restarted only if iconifying stopped it. The stopped flag is cleared only after
		// cmdStartVideo succeeds, so after an IOException it stays set and the next deiconify
		// tries again.
		if(JFrameViewer.isVideoStopped(viewer))
		{
			Trace.logInfo("VideoViewerTrace.JFrameViewer", "JFrameViewer.windowDeiconified, video was stopped, starting video");
			try
			{
				JFrameViewer.getSession(viewer).cmdStartVideo();
				JFrameViewer.setVideoStopped(viewer, false);
			}
			catch(IOException ioe)
			{
				Trace.logError("VideoViewerTrace.JFrameViewer", ioe.getMessage(), ioe);
			}
		}
		
	}

	public void windowIconified(WindowEvent e)
	{
		Trace.logInfo("VideoViewerTrace.JFrameViewer", "JFrameViewer.windowIconified");
		// Inverse of deiconify: the native key listener is unregistered and its flag cleared
		// before the same pause.
		if (OS.isLinux() || OS.isSolaris())
		{
		    Trace.logInfo("VideoViewerTrace.JFrameViewer", "JFrameViewer.windowIconified UnregisterNativeKeyListener");
			NativeValtarexLibrary.unregisterNativeKeyListener(viewer,viewer);
			JFrameViewer.setNativeKeyRegistered(viewer, false);
			// pause 250 msecs
			try { Thread.sleep(250); } catch(InterruptedException e2) { }
		}
		
		// Only stop if the scaling controls are enabled
		//	and there are no other users connected
		if(JFrameViewer.getSession(viewer).areScalingControlsEnabled() 
		&& 	!JFrameViewer.getSession(viewer).isConnectionShared())
		{
			try
			{
				Trace.logInfo("VideoViewerTrace.JFrameViewer", "JFrameViewer.windowIconified, no shared users, stopping video" );
				// The stopped flag is set only after cmdStopVideo returns, so a failed stop leaves
				// it false and deiconify will not try a restart.
				JFrameViewer.getSession(viewer).cmdStopVideo();
				JFrameViewer.setVideoStopped(viewer, true);
			}
			catch(IOException ioe)
			{
			    Trace.logError("VideoViewerTrace.JFrameViewer", ioe.getMessage(), ioe);
			}
		}
	
	}

	public void windowOpened(WindowEvent e)
	{
	
	}

	/**
	 * Delegates to the private constructor; the second argument is not read.
	 */
	JFrameViewer$ApplianceWindowListener(JFrameViewer cViewer, JFrameViewer$1 unused)
	{
		this(cViewer);
	}

	/**
	 * Returns the given listener's viewer; the runnables started above receive this listener
	 * rather than the viewer.
	 */
	static JFrameViewer getViewer(JFrameViewer$ApplianceWindowListener listener)
	{
		return listener.viewer;
	}
}
