package com.valtarex.video;

/**
 * After a short delay, sends a release, a press and a release of key code 226
 * to the appliance session.
 */
class JFrameFullScreen$3 implements Runnable
  {
  private final JFrameFullScreen frame;
  
  JFrameFullScreen$3(JFrameFullScreen frame)
    {
    this.frame = frame;
    }

  public void run()
    {
    try
      {
        Thread.sleep(500);
      }
    catch (InterruptedException ie)
      {
        // continue without the full delay
      }
    
    JFrameFullScreen._access$100(frame)
        .cmdKeyReleased(226, true);
    JFrameFullScreen._access$100(frame)
        .cmdKeyPressed(226, true);
    JFrameFullScreen._access$100(frame)
        .cmdKeyReleased(226, true);    
    
  }
}
