/*
 * Ties the frame's window events to the session and to an optional low-level keyboard hook.
 * Activation switches the view's video queue to its active sleep time, cycles control focus,
 * reapplies keyboard locks and may install the hook. Deactivation and close remove the hook when
 * the panel's _access$800 flag says one is in place, so the hook lives only while the window is
 * active. Closing hands off to the panel through _access$700, and a closed window may also
 * terminate the session.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;

import javax.swing.MenuSelectionManager;

class JFrameViewerCmdPanel$ApplianceWindowListener
  implements WindowListener
{
  private final JFrameViewerCmdPanel panel;
  
  private JFrameViewerCmdPanel$ApplianceWindowListener(JFrameViewerCmdPanel param)
  {
    panel = param;
  }
  
  public void windowClosing(WindowEvent event)
  {
    Trace.logInfo(unscramble(""), 
      unscramble(""));
    JFrameViewerCmdPanel._access$700(panel);
  }
  
  public void windowActivated(WindowEvent windowevent)
  {
    boolean skip = PanelToolbar.skipGuards;
    
    Trace.logInfo(unscramble(""), 
      unscramble(""));
    try
    {
      JFrameViewerCmdPanel._access$000(panel).setVideoQueueSleepTimeActivated();
      try
      {
        // Focus control is sent as false and then true on each activation. An IOException is
        // logged and activation carries on.
        JFrameViewerCmdPanel._access$500(panel).cmdFocusControl(false);
        JFrameViewerCmdPanel._access$500(panel).cmdFocusControl(true);
      }
      catch (IOException ioexception)
      {
        Trace.logError(unscramble(""), 
          ioexception.getMessage(), ioexception);
      }
      
      panel.setKeyboardLocks();
      MenuSelectionManager.defaultManager().clearSelectedPath();
      // With passthrough on, the hook is installed with false if the Win32 library is loaded. The
      // property check below is skipped even when the library is not loaded.
      boolean passthrough = JFrameViewerCmdPanel._access$500(panel).getPersistentData()
        .isKeyboardPassthroughNonFullScreen();
      nonFullScreen:
      {
        if (!skip)
        {
          if (!passthrough) {
            break nonFullScreen;
          }
          passthrough = Win32Library.isWin32LibLoaded();
        }
        if (!skip)
        {
          if (!passthrough) {
            return;
          }
          // Setting this flag is what tells deactivate and close to reset the hook.
          JFrameViewerCmdPanel._access$802(panel, true);
          JFrameViewerCmdPanel._access$1000(panel).setLowLevelKeyboardHook(JFrameViewerCmdPanel._access$900(panel), false);
        }
        if (!skip) {
          return;
        }
      }
      // With passthrough off, a system property can still enable the hook. It must be present and
      // match a fixed value ignoring case, and the Win32 library must be loaded; the hook then
      // receives true.
      String property = System.getProperty(unscramble(""));
      String value = property;
      if (!skip)
      {
        if (value == null) {
          return;
        }
        value = property;
      }
      boolean matches = value.equalsIgnoreCase(unscramble(""));
      if (!skip)
      {
        if (!matches) {
          return;
        }
        matches = Win32Library.isWin32LibLoaded();
      }
      if ((!skip) && (matches))
      {
        JFrameViewerCmdPanel._access$802(panel, true);
        JFrameViewerCmdPanel._access$1000(panel).setLowLevelKeyboardHook(JFrameViewerCmdPanel._access$900(panel), true);
      }
    }
    catch (Exception exception)
    {
      // Any other failure during activation is logged here rather than propagated out of the
      // event.
      Trace.logError(unscramble(""), 
        exception.getMessage(), exception);
    }
  }
  
  public void windowClosed(WindowEvent event)
  {
    boolean skip = PanelToolbar.skipGuards;
    
    Trace.logInfo(unscramble(""), 
      unscramble(""));
    boolean proceed = JFrameViewerCmdPanel._access$800(panel);
    if (!skip)
    {
      if (proceed)
      {
        JFrameViewerCmdPanel._access$1000(panel).resetLowLevelKeyboardHook();
        JFrameViewerCmdPanel._access$802(panel, false);
      }
      // The hook is reset first either way. The session is terminated only when the panel's
      // terminateSessionOnClose field is set.
      proceed = panel.terminateSessionOnClose;
    }
    if (!proceed) {
      return;
    }
    try
    {
      JFrameViewerCmdPanel._access$500(panel).terminateSession();
    }
    catch (Exception localException)
    {
      // the session is being closed anyway
    }
  }
  
  public void windowDeactivated(WindowEvent event)
  {
    boolean skip = PanelToolbar.skipGuards;
    
    Trace.logInfo(unscramble(""), 
      unscramble(""));
    if (!skip)
    {
      if (JFrameViewerCmdPanel._access$800(panel))
      {
        JFrameViewerCmdPanel._access$1000(panel).resetLowLevelKeyboardHook();
        JFrameViewerCmdPanel._access$802(panel, false);
      }
      panel.activateSingleCursorMode(false);
    }
    if (!skip)
    {
      // The null check lets deactivation finish even without a view; focus control is then
      // released.
      if (JFrameViewerCmdPanel._access$000(panel) != null) {
        JFrameViewerCmdPanel._access$000(panel).setVideoQueueSleepTimeDeactivated();
      }
    }
    try
    {
      JFrameViewerCmdPanel._access$500(panel).cmdFocusControl(false);
    }
    catch (IOException ioexception)
    {
      Trace.logError(unscramble(""), 
        ioexception.getMessage(), ioexception);
    }
  }
  public void windowDeiconified(WindowEvent event) {}
  
  public void windowIconified(WindowEvent event) {}
  
  public void windowOpened(WindowEvent event) {}
  
  JFrameViewerCmdPanel$ApplianceWindowListener(JFrameViewerCmdPanel param, JFrameViewerCmdPanel$1 param1)
  {
    this(param);
  }
  
  private static String unscramble(String plain)
  {
    char[] rpu = plain.toCharArray();
    for (int eos = 0; eos < rpu.length; eos++) {
      rpu[eos] = 
        ((char)(rpu[eos] ^ 
        new int[] { 78, 94, 80, 40, 29 }[(eos % 5)]));
    }
    return new String(rpu);
  }
}
