package com.valtarex.vm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

final class JFrameVirtualMedia$16 implements ActionListener {
  final JFrameVirtualMedia frame;
  
  JFrameVirtualMedia$16(JFrameVirtualMedia frame) {
    this.frame = frame;
  }
  
  public void actionPerformed(ActionEvent e) {
    this.frame.dispatchEvent(new WindowEvent(this.frame, 201));
  }
}
