/*
 * Runnable that sends only a release of key code 224, with no matching press.
 */
package com.valtarex.video;

final class JFrameViewer$7 implements Runnable {
  final JFrameViewer viewer;

  JFrameViewer$7(JFrameViewer outer) {
    viewer = outer;
  }

  public void run() {
    JFrameViewer._access$200(viewer).cmdKeyReleased(224, true);
  }
}
