/*
 * Runnable that resets the low level keyboard hook and then sets the frame's hook flag to false.
 * windowDeactivated polls that flag to learn when the release has finished.
 */
package com.valtarex.video;

class JFrameFullScreen$7 implements Runnable
  {
  private final JFrameFullScreen$ApplianceWindowListener listener;
  
  JFrameFullScreen$7(JFrameFullScreen$ApplianceWindowListener listener)
    {
    this.listener = listener;
    }

  public void run()
    {
    JFrameFullScreen._access$800(JFrameFullScreen$ApplianceWindowListener._access$600(listener))
    .resetLowLevelKeyboardHook();
    JFrameFullScreen._access$902(JFrameFullScreen$ApplianceWindowListener._access$600(listener), false);
  }
  
}
