/*
 * After a half-second pause, sends key code 226 to the session as release, press, release. An
 * interrupt only shortens the pause, and no flag or platform library is checked first.
 */
package com.valtarex.video;

final class FullScreenKeyReleaseTask implements Runnable {
   FullScreenKeyReleaseTask(JFrameFullScreen screen) {
      this.screen = screen;
   }

   public void run() {
      try {
         Thread.sleep(500L);
      } catch (InterruptedException e) {
      }

      JFrameFullScreen.getSession(this.screen).cmdKeyReleased(226, true);
      JFrameFullScreen.getSession(this.screen).cmdKeyPressed(226, true);
      JFrameFullScreen.getSession(this.screen).cmdKeyReleased(226, true);
   }

   final JFrameFullScreen screen;
}
