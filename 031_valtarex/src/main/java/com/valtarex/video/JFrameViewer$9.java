/*
 * Runnable wrapper that calls fullScreenToggle on its viewer.
 */
package com.valtarex.video;

final class JFrameViewer$9 implements Runnable {
  final JFrameViewer viewer;

  JFrameViewer$9(JFrameViewer outer) {
    viewer = outer;
  }

  public void run() {
    viewer.fullScreenToggle();
  }
}
