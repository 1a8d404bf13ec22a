/*
 * Runnable that windowActivated starts on its own thread. It installs the low level keyboard hook
 * with false as the second argument, then sets the frame flag read by _access$900 to true, which
 * ends the caller's wait loop.
 */
package com.valtarex.video;

class JFrameFullScreen$5 implements Runnable
  {
  private final JFrameFullScreen$ApplianceWindowListener listener;
  
  JFrameFullScreen$5(JFrameFullScreen$ApplianceWindowListener listener)
    {
    this.listener = listener;
    }

  public void run()
    {
    JFrameFullScreen._access$800(JFrameFullScreen$ApplianceWindowListener._access$600(listener))
    .setLowLevelKeyboardHook(JFrameFullScreen._access$700(JFrameFullScreen$ApplianceWindowListener._access$600(listener)),
        false);
    JFrameFullScreen._access$902(JFrameFullScreen$ApplianceWindowListener._access$600(listener), true);
  }
}
