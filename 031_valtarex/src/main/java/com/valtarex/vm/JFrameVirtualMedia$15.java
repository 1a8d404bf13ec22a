package com.valtarex.vm;

final class JFrameVirtualMedia$15 implements Runnable {
  final boolean visible;
  
  final JFrameVirtualMedia frame;
  
  JFrameVirtualMedia$15(JFrameVirtualMedia frame, boolean visible) {
    this.frame = frame;
    this.visible = visible;
  }
  
  public void run() {
    this.frame.extraPanel.setVisible(this.visible);
    this.frame.pack();
  }
}
