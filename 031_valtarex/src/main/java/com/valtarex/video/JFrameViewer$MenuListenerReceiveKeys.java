/*
 * Pauses the viewer's capture of mouse-wheel and key input while one of its menus is open and
 * resumes it when the menu closes. menuSelected stops Win32 message processing, or else the Linux
 * or Solaris key listener, and then sends focus-off to the session. menuCanceled and
 * menuDeselected send focus-on first and then restart the same capture. Only one capture path is
 * taken per event: the native key listeners are touched only when the mouse wheel hook is not
 * enabled.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

class JFrameViewer$MenuListenerReceiveKeys implements MenuListener
{
	private final JFrameViewer viewer;
	
	JFrameViewer$MenuListenerReceiveKeys(JFrameViewer cViewer) {
		super();
		viewer = cViewer;
	}

	public void menuCanceled(MenuEvent e)
	{
		Trace.logInfo("VideoViewerTrace.JFrameViewer", "(JFrameViewer menuCanceled)");
		try
		{
			JFrameViewer.getSession(viewer).cmdFocusControl(true);
		}
		catch(IOException ex)
		{
			Trace.logError("VideoViewerTrace.JFrameViewer", ex.getMessage(),ex);
		}
		
		// Win32 processing resumes only if the hook is enabled and not suspended; a suspended hook
		// is left alone. Any exception is logged so the menu event still completes.
		if(JFrameViewer.isMouseWheelHookEnabled(viewer))
		{
			try
			{
				Trace.logInfo("VideoViewerTrace.JFrameViewer", "JFrameViewer.menuCanceled, setting Win32 mouse wheel hook");
				
				if( !JFrameViewer.isMouseWheelHookSuspended(viewer) )
					JFrameViewer.getWin32Hook(viewer).processWindowsMessages(true);
			}
			catch(Exception ex)
			{
				Trace.logError("VideoViewerTrace.JFrameViewer", "JFrameViewer.menuCanceled exception on setMouseWheelHook " + ex.getMessage(), ex);
			}
		}
		else if (LinuxLibrary.isLibraryLoaded())
		{
			LinuxLibrary.startKeyListener(viewer);
	    }
		else if (SolarisLibrary.isLibraryLoaded())
		{
			SolarisLibrary.startKeyListener(viewer);			
	    }
	}

	public void menuDeselected(MenuEvent e)
	{
		Trace.logInfo("VideoViewerTrace.JFrameViewer", "(JFrameViewer menuDeselected)");
		try
		{
			JFrameViewer.getSession(viewer).cmdFocusControl(true);
		}
		catch(IOException ex)
		{
			Trace.logError("VideoViewerTrace.JFrameViewer", ex.getMessage(),ex);
		}

		// Same steps as menuCanceled, so capture is restored whichever of the two callbacks Swing
		// fires.
		if(JFrameViewer.isMouseWheelHookEnabled(viewer))
		{
			try
			{
				Trace.logInfo("VideoViewerTrace.JFrameViewer", "JFrameViewer.menuDeselected, setting Win32 mouse wheel hook");
				
				if( !JFrameViewer.isMouseWheelHookSuspended(viewer) )
					JFrameViewer.getWin32Hook(viewer).processWindowsMessages(true);
			}
			catch(Exception ex)
			{
				Trace.logError("VideoViewerTrace.JFrameViewer", "JFrameViewer.menuDeselected exception on setMouseWheelHook " + ex.getMessage(), ex);
			}
		}
		else if (LinuxLibrary.isLibraryLoaded())
		{
			LinuxLibrary.startKeyListener(viewer);
	    }	
		else if (SolarisLibrary.isLibraryLoaded())
		{
			SolarisLibrary.startKeyListener(viewer);			
		    }
	}

	public void menuSelected(MenuEvent e)
	{
		Trace.logInfo("VideoViewerTrace.JFrameViewer", "(JFrameViewer menuSelected)");
		// Capture is stopped before focus is released, the reverse of the order used when the menu
		// closes.
		if(JFrameViewer.isMouseWheelHookEnabled(viewer))
		{
			try
			{
				Trace.logInfo("VideoViewerTrace.JFrameViewer", "JFrameViewer.menuSelected, resetting Win32 mouse wheel hook");
				if( !JFrameViewer.isMouseWheelHookSuspended(viewer) )
					JFrameViewer.getWin32Hook(viewer).processWindowsMessages(false);
			}
			catch(Exception ex)
			{
				Trace.logError("VideoViewerTrace.JFrameViewer", "JFrameViewer.menuSelected exception on removeMouseWheelHook " + ex.getMessage(), ex);
			}
		}
		else if (LinuxLibrary.isLibraryLoaded())
		{
			LinuxLibrary.stopKeyListener(viewer);
	    }
		else if (SolarisLibrary.isLibraryLoaded())
		{
			SolarisLibrary.stopKeyListener(viewer);
        }
		
		try
		{
			// Focus-off is sent even if stopping capture failed, because that step only logs its
			// errors.
			JFrameViewer.getSession(viewer).cmdFocusControl(false);
		}
		catch(IOException ex)
		{
			Trace.logError("VideoViewerTrace.JFrameViewer", ex.getMessage(),ex);
		}
	}
}
