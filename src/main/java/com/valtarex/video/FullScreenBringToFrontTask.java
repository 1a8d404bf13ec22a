/*
 * Brings the application to the front through the static MacOSXLibrary call, whatever screen the
 * task was built with.
 */
package com.valtarex.video;

final class FullScreenBringToFrontTask implements Runnable {
   FullScreenBringToFrontTask(JFrameFullScreen screen) {
      this.screen = screen;
   }

   public void run() {
      MacOSXLibrary.setApplicationToFront();
   }

   final JFrameFullScreen screen;
}
