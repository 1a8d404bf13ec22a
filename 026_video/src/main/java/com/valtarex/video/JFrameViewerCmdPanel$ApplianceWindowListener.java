/*
 * Ties window focus and close events of the viewer frame to the session object from _access$500
 * and to a low-level keyboard hook. Activation sets the activated video queue sleep time and sends
 * focus control off then on. It then reapplies keyboard locks and clears any open menu path. If
 * passthrough outside full screen is configured, or a system property matches, it installs the
 * hook through _access$1000 when Win32Library is loaded, recording that with _access$802(true).
 * Deactivation and close remove the hook and reset that record, so the value read by _access$800
 * follows whether a hook is installed.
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
  private final JFrameViewerCmdPanel viewer;

  private JFrameViewerCmdPanel$ApplianceWindowListener(JFrameViewerCmdPanel viewer)
  {
    this.viewer = viewer;
  }

  public void windowActivated(WindowEvent event)
  {
    int flag = PanelToolbar.controlFlag;
    Trace.logInfo(zkmToString(""), zkmToString(""));
    // Any Exception in the steps below is logged and ends activation at that step.
    try
    {
      JFrameViewerCmdPanel._access$000(this.viewer).setVideoQueueSleepTimeActivated();

      try
      {
        // Sending false before true makes every activation issue a full off/on pair; an
        // IOException from either is logged and activation continues.
        JFrameViewerCmdPanel._access$500(this.viewer).cmdFocusControl(false);

        JFrameViewerCmdPanel._access$500(this.viewer).cmdFocusControl(true);
      }
      catch (IOException e) {
        Trace.logError(zkmToString(""), e.getMessage(), e);
      }

      this.viewer.setKeyboardLocks();

      MenuSelectionManager.defaultManager().clearSelectedPath();

      boolean passthrough = JFrameViewerCmdPanel._access$500(this.viewer).getPersistentData().isKeyboardPassthroughNonFullScreen();
      if ((flag==0)&&(passthrough))
      {
        if (Win32Library.isWin32LibLoaded())
        {
          JFrameViewerCmdPanel._access$802(this.viewer, true);

          // The second argument is false here and true in the property path below; the return
          // after this block means the property is never consulted when passthrough is on.
          JFrameViewerCmdPanel._access$1000(this.viewer).setLowLevelKeyboardHook(JFrameViewerCmdPanel._access$900(this.viewer), false);
        }
        return;
      }

      // The hook is also installed when a system property named by zkmToString equals a fixed
      // value, ignoring case.
      String str = System.getProperty(zkmToString(""));
      if ((flag==0)&&(str == null)) return;
      boolean matches = str.equalsIgnoreCase(zkmToString(""));
      if ((flag==0)&&(!matches)) return;
      if ((flag==0)&&(Win32Library.isWin32LibLoaded()))
      {
        JFrameViewerCmdPanel._access$802(this.viewer, true);

        JFrameViewerCmdPanel._access$1000(this.viewer).setLowLevelKeyboardHook(JFrameViewerCmdPanel._access$900(this.viewer), true);
      }
    }
    catch (Exception e)
    {
      Trace.logError(zkmToString(""), e.getMessage(), e);
    }
  }

  public void windowClosed(WindowEvent event)
  {
    int flag = PanelToolbar.controlFlag;
    Trace.logInfo(zkmToString(""), zkmToString(""));
    // A hook that was installed is removed before the session decision.
    boolean bool = JFrameViewerCmdPanel._access$800(this.viewer);
    if (flag==0)
    {
      if (bool)
      {
        JFrameViewerCmdPanel._access$1000(this.viewer).resetLowLevelKeyboardHook();

        JFrameViewerCmdPanel._access$802(this.viewer, false);
      }
      // bool is reused to hold terminateSessionOnClose; any exception from terminateSession is
      // swallowed.
      bool = this.viewer.terminateSessionOnClose;
    }
    try
    {
      if (bool)
      {
        JFrameViewerCmdPanel._access$500(this.viewer).terminateSession();
      }
    }
    catch (Exception e)
    {
    }
  }

  public void windowClosing(WindowEvent event)
  {
    Trace.logInfo(zkmToString(""), zkmToString(""));

    // Closing is handed to _access$700 on the viewer.
    JFrameViewerCmdPanel._access$700(this.viewer);
  }

  public void windowDeactivated(WindowEvent event)
  {
    int flag = PanelToolbar.controlFlag;
    Trace.logInfo(zkmToString(""), zkmToString(""));
    if (flag==0)
    {
      if (JFrameViewerCmdPanel._access$800(this.viewer))
      {
        JFrameViewerCmdPanel._access$1000(this.viewer).resetLowLevelKeyboardHook();

        JFrameViewerCmdPanel._access$802(this.viewer, false);
      }

      // Single cursor mode is switched off whenever the window loses focus while controlFlag is
      // zero.
      this.viewer.activateSingleCursorMode(false);
    }

    // Sets the deactivated video queue sleep time only when the _access$000 object exists.
    if ((flag==0)&&(JFrameViewerCmdPanel._access$000(this.viewer) != null))
    {
      JFrameViewerCmdPanel._access$000(this.viewer).setVideoQueueSleepTimeDeactivated();
    }
    try
    {
      // Focus control is turned off even when controlFlag is nonzero; a failure is only logged.
      JFrameViewerCmdPanel._access$500(this.viewer).cmdFocusControl(false);
    }
    catch (IOException e) {
      Trace.logError(zkmToString(""), e.getMessage(), e);
    }
  }

  public void windowDeiconified(WindowEvent event)
  {
  }

  public void windowIconified(WindowEvent event)
  {
  }

  public void windowOpened(WindowEvent event)
  {
  }

  /**
   * Same XOR helper with its own five constants, chosen by index modulo 5.
   */
  private static String zkmToString(String s) {
    char[] chars = s.toCharArray();
    int length = chars.length;

    for (int i = 0; i < length; i++)
      switch (i % 5) {
      case 0:
        chars[i] = ((char)(chars[i] ^ 0x38));
        break;
      case 1:
        chars[i] = ((char)(chars[i] ^ 0x2E));
        break;
      case 2:
        chars[i] = ((char)(chars[i] ^ 0x6C));
        break;
      case 3:
        chars[i] = ((char)(chars[i] ^ 0x73));
        break;
      default:
        chars[i] = ((char)(chars[i] ^ 0x2A));
      }

    return new String(chars);
  }

  /**
   * Package-visible constructor that delegates to the private one.
   */
  JFrameViewerCmdPanel$ApplianceWindowListener(JFrameViewerCmdPanel viewer, JFrameViewerCmdPanel$1 ignored) {
    this(viewer);
  }
}
