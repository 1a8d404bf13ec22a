/*
 * Runnable that, after a 500 ms pause, sends two presses and one release of key code 226 without
 * checking any flag.
 */
package com.valtarex.video;

final class JFrameViewer$6 implements Runnable {
  final JFrameViewer viewer;

  JFrameViewer$6(JFrameViewer outer) {
    viewer = outer;
  }

  public void run() {
    try {
      Thread.sleep(500L);
    } catch (InterruptedException e) {
      /* empty */
    }
    JFrameViewer._access$200(viewer).cmdKeyPressed(226, true);
    JFrameViewer._access$200(viewer).cmdKeyPressed(226, true);
    JFrameViewer._access$200(viewer).cmdKeyReleased(226, true);
  }
}
