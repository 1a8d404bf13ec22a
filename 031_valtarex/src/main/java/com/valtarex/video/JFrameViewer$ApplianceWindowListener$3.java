/*
 * Runnable that calls resetLowLevelKeyboardHook on the object from _access$800, without logging
 * and without updating the flag written by _access$1402.
 */
package com.valtarex.video;

final class JFrameViewer$ApplianceWindowListener$3 implements Runnable {
  final JFrameViewer$ApplianceWindowListener listener;

  JFrameViewer$ApplianceWindowListener$3
      (JFrameViewer$ApplianceWindowListener windowlistener) {
    listener = windowlistener;
  }

  public void run() {
    JFrameViewer._access$800(listener.viewer).resetLowLevelKeyboardHook();
  }
}
