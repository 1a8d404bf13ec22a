package com.valtarex.vm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class JFrameVirtualMedia$19 implements ActionListener {
  final JFrameVirtualMedia frame;
  
  JFrameVirtualMedia$19(JFrameVirtualMedia frame) {
    this.frame = frame;
  }
  
  public void actionPerformed(ActionEvent e) {
    JFrameVirtualMedia._access$200(this.frame);
  }
}
