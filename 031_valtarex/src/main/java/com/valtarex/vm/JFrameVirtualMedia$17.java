package com.valtarex.vm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class JFrameVirtualMedia$17 implements ActionListener {
  final JFrameVirtualMedia frame;
  
  JFrameVirtualMedia$17(JFrameVirtualMedia frame) {
    this.frame = frame;
  }
  
  public void actionPerformed(ActionEvent e) {
    JFrameVirtualMedia._access$000(this.frame);
  }
}
