package com.valtarex.vm;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class JFrameVirtualMedia$9 implements FocusListener {
  final JFrameVirtualMedia frame;
  
  JFrameVirtualMedia$9(JFrameVirtualMedia frame) {
    this.frame = frame;
  }
  
  public void focusGained(FocusEvent e) {
    this.frame.toFront();
    this.frame.show();
  }
  
  public void focusLost(FocusEvent e) {}
}
