package com.valtarex.vm;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class JFrameVirtualMedia$7 extends KeyAdapter {
  final JFrameVirtualMedia frame;
  
  JFrameVirtualMedia$7(JFrameVirtualMedia frame) {
    this.frame = frame;
  }
  
  @Override
  public void keyPressed(KeyEvent e) {
    if (JFrameVirtualMedia.controlFlag == 0 && e.getKeyChar() != '\n')
      return; 
    e.consume();
    JFrameVirtualMedia._access$300(this.frame);
  }
}
