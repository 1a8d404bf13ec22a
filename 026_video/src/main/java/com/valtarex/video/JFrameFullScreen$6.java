/*
 * Runnable that resets the low level keyboard hook. windowClosed starts it on a new thread and
 * clears the hook flag itself.
 */
package com.valtarex.video;

class JFrameFullScreen$6 implements Runnable
  {
  private final JFrameFullScreen$ApplianceWindowListener listener;
  
  JFrameFullScreen$6(JFrameFullScreen$ApplianceWindowListener listener)
    {
    this.listener = listener;
    }

  public void run()
    {
    JFrameFullScreen._access$800(JFrameFullScreen$ApplianceWindowListener._access$600(listener))
    .resetLowLevelKeyboardHook();
  }
}
