package com.valtarex.vm;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class JFrameVirtualMedia$4 extends KeyAdapter {
  final JFrameVirtualMedia frame;
  
  JFrameVirtualMedia$4(JFrameVirtualMedia frame) {
    this.frame = frame;
  }
  
  @Override
  public void keyPressed(KeyEvent e) {
    if (JFrameVirtualMedia.controlFlag == 0 && e.getKeyChar() != '\n')
      return; 
    e.consume();
    JFrameVirtualMedia._access$000(this.frame);
  }
}
