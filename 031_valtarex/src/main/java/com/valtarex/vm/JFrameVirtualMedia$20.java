package com.valtarex.vm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class JFrameVirtualMedia$20 implements ActionListener {
  final JFrameVirtualMedia frame;
  
  JFrameVirtualMedia$20(JFrameVirtualMedia frame) {
    this.frame = frame;
  }
  
  public void actionPerformed(ActionEvent e) {
    JFrameVirtualMedia._access$400(this.frame);
  }
}
