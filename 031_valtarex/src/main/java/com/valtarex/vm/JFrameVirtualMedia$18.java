package com.valtarex.vm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class JFrameVirtualMedia$18 implements ActionListener {
  final JFrameVirtualMedia frame;
  
  JFrameVirtualMedia$18(JFrameVirtualMedia frame) {
    this.frame = frame;
  }
  
  public void actionPerformed(ActionEvent e) {
    JFrameVirtualMedia._access$100(this.frame);
  }
}
