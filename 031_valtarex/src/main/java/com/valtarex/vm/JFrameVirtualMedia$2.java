package com.valtarex.vm;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class JFrameVirtualMedia$2 extends KeyAdapter {
  final JFrameVirtualMedia frame;
  
  JFrameVirtualMedia$2(JFrameVirtualMedia frame) {
    this.frame = frame;
  }
  
  @Override
  public void keyPressed(KeyEvent e) {
    this.frame.this_ClientkeyPressed(e);
  }
}
