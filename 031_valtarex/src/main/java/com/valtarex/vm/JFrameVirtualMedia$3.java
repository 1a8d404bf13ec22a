package com.valtarex.vm;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

final class JFrameVirtualMedia$3 extends KeyAdapter {
  final JFrameVirtualMedia frame;
  
  JFrameVirtualMedia$3(JFrameVirtualMedia frame) {
    this.frame = frame;
  }
  
  @Override
  public void keyPressed(KeyEvent e) {
    if (JFrameVirtualMedia.controlFlag == 0 && e.getKeyChar() != '\n')
      return; 
    e.consume();
    this.frame.dispatchEvent(new WindowEvent(this.frame, 201));
  }
}
