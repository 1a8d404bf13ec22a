/*
 * Keeps the appliance session, the video queue sleep time and the low level keyboard hook in step
 * with the full-screen frame's window events. Activation installs the hook on a helper thread
 * ($5), and deactivation resets it on another thread ($7). Each then polls the frame flag read by
 * _access$900 for up to about one second, 50 tries of 20 ms, so the AWT event thread is not held
 * longer. Closing terminates the frame only while the session still uses it as its window. A
 * closed window resets any running hook without waiting.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 * A WindowListener for the ApplianceWindow
 *
 */
class JFrameFullScreen$ApplianceWindowListener implements WindowListener
  {
  private final JFrameFullScreen frame;
  
  private JFrameFullScreen$ApplianceWindowListener(JFrameFullScreen frame)
    {
    this.frame = frame;
    }

  public void windowClosing(WindowEvent e)
    {
    int flowState = PanelToolbar.flowGuard;
    Trace.logInfo(zkmToString(""),
        zkmToString(""));
    ApplianceSession session = JFrameFullScreen._access$100(frame);
    if (flowState == 0)
      {
        // When flowGuard is 0, a missing session ends the handler, and otherwise the session is
        // used as fetched.
        if (session == null)
          {
            return;
          }
        session = JFrameFullScreen._access$100(frame);
      }
    if (session.getApplianceWindow() != frame)
      {
        // we should not be getting a window closing event if our
        // ApplianceSession is no longer using us as an
        // ApplianceWindow. We just ignore it.
        Trace.logInfo(zkmToString(""),
            zkmToString(""));
        return;
      }
    Trace.logInfo(zkmToString(""),
        zkmToString(""));
    
    JFrameFullScreen localFrame = frame;
    if (flowState == 0)
      {
        // Termination goes ahead only when _access$500 returns true for the frame. When flowGuard
        // is 0, a false result leaves the window open.
        if (!JFrameFullScreen._access$500(localFrame))
          {
            return;
          }
        localFrame = frame;
      }
    
    localFrame.terminate();
    // When flowGuard is 0 the handler returns right after terminate, so the final log call runs
    // only when flowGuard is nonzero.
    if (flowState == 0)
      {
        return;
      }
    
    Trace.logInfo(zkmToString(""),
        zkmToString(""));
    
  }

  public void windowActivated(WindowEvent e)
    {
    int flowState = PanelToolbar.flowGuard;
    Trace.logInfo(zkmToString(""),
        zkmToString(""));
    JPanelAppliance application = JFrameFullScreen._access$400(frame);
    if (flowState == 0) 
      {
        if (application == null)
          {
            return;
          }
        application = JFrameFullScreen._access$400(frame);
      }
    // The video queue switches to its activated sleep time, and keyboard locks are set, before the
    // hook is installed.
    application.setVideoQueueSleepTimeActivated();
    frame.setKeyboardLocks();
    // The hook thread is started only when the Win32 library is loaded; otherwise activation ends
    // here.
    if (Win32Library.isWin32LibLoaded())
      {
        // install the low level keyboard hook on another thread
        new Thread(new JFrameFullScreen$5(this))
            .start();
        // give the thread 1 second to install the keyboard
        // hook
        // if we exceed this time, continue anyway
        int counter = 50;
        boolean success;
        // The loop exits as soon as the flag read by _access$900 turns true, or when the counter
        // runs out. counter-- > 0 allows 50 sleeps of 20 ms, about one second, and then success
        // takes the flag's final value. When flowGuard is nonzero and the flag is still false,
        // success is set to true at once.
        while (true)
          {
            if (!JFrameFullScreen._access$900(frame))
              {
                if (flowState != 0)
                  {
                    success = true;
                    break;
                  }
                if (counter-- > 0)
                  {
                    try
                      {
                        Thread.sleep(20);
                      }
                    catch (InterruptedException ie)
                      {
                        // keep waiting
                      }
                    continue;
                  }
              }
            success = JFrameFullScreen._access$900(frame);
            break;
          }
        if (!success)
          {
            Trace.logError(zkmToString(""),
                zkmToString(""));
          }
      }
    
  }

  public void windowDeactivated(WindowEvent e)
    {
    int flowState = PanelToolbar.flowGuard;
    Trace.logInfo(zkmToString(""),
        zkmToString(""));
    
    // Every deactivation sets the flag written by _access$302 to true. JFrameFullScreen$2 reads
    // that flag, sends key code 226 if it is set, and then clears it.
    JFrameFullScreen._access$302(frame, true);
    
    // release low level keyboard hooks, if necessary
    boolean hookRunning = JFrameFullScreen._access$900(frame);
    if (flowState == 0)
      {
        if (hookRunning)
          {
            // release the hook on another thread, otherwise we block the
            // AWT event queue
            new Thread(new JFrameFullScreen$7(this))
                .start();                                                        

            // only wait for up to 1 second, otherwise we block the AWT
            // event queue
            int counter = 50;
            boolean success;
            // Waits while the flag stays true, for up to 50 polls of 20 ms. Success means the $7
            // thread has cleared the flag.
            while (true)
              {
                if (JFrameFullScreen._access$900(frame) && counter-- > 0)
                  {
                    try
                      {
                        Thread.sleep(20);
                      }
                    catch (InterruptedException ie)
                      {
                        // keep waiting
                      }
                    continue;
                  }
                success = !JFrameFullScreen._access$900(frame);
                break;
              }
            
            if (!success)
              {
                Trace.logError(zkmToString(""),
                    zkmToString(""));
                
              }
            
            // The flag is cleared here even after a timeout, so later handlers treat the hook as
            // released.
            JFrameFullScreen._access$902(frame, false);
          }
        
        // Single cursor mode is switched off on the frame. The object from _access$1100 then gets
        // the value from _access$1000, and that value is reset to false.
        frame.activateSingleCursorMode(false);
        
        JFrameFullScreen._access$1100(frame)
            .activateSingleCursorMode(JFrameFullScreen._access$1000(frame));
        
        JFrameFullScreen._access$1002(frame, false);
      }
    
    JPanelAppliance application = JFrameFullScreen._access$400(frame);
    if (flowState == 0)
      {
        if (application == null)
          {
            return;
          }
        application = JFrameFullScreen._access$400(frame);
      }
    
    application.setVideoQueueSleepTimeDeactivated();
    
  }

  public void windowClosed(WindowEvent e)
    {
    Trace.logInfo(zkmToString(""),
        zkmToString(""));
    // Only a running hook is reset. The flag is cleared at once, without waiting for the $6 thread
    // to finish.
    if (JFrameFullScreen._access$900(frame))
      {
        new Thread(new JFrameFullScreen$6(this)).start();
        JFrameFullScreen._access$902(frame, false);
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
   * Takes a JFrameFullScreen$1 argument that it ignores and delegates to the private constructor.
   */
  JFrameFullScreen$ApplianceWindowListener(JFrameFullScreen frame, JFrameFullScreen$1 accessMarker)
    {
    this(frame);
    }

  /**
   * Returns the frame this listener serves; $5, $6 and $7 use it to reach the frame's accessors.
   */
  static JFrameFullScreen _access$600(JFrameFullScreen$ApplianceWindowListener listener)
    {
    return listener.frame;
    }
  
  /**
   * Decodes a string by XOR with a repeating five-value key.
   */
  private static String zkmToString(String encodedText)
    {
    char[] chars = encodedText.toCharArray();
    int len = chars.length;
    for (int i = 0; i < len; i++)
      {
        int key;
        switch (i % 5)
          {
          case 0: key = 0x7b; break;
          case 1: key = 0x76; break;
          case 2: key = 0x5c; break;
          case 3: key = 0x6e; break;
          default: key = 0x19; break;
          }
        chars[i] ^= key;
      }
    
    return new String(chars);
  }

}
