package com.valtarex.vm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class JFrameVirtualMedia$21 implements ActionListener {
  final JFrameVirtualMedia frame;
  
  JFrameVirtualMedia$21(JFrameVirtualMedia frame) {
    this.frame = frame;
  }
  
  public void actionPerformed(ActionEvent e) {
    JFrameVirtualMedia._access$300(this.frame);
  }
}
