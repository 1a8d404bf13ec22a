package com.valtarex.vm;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class JFrameVirtualMedia$10 extends WindowAdapter {
  final JFrameVirtualMedia frame;
  
  JFrameVirtualMedia$10(JFrameVirtualMedia frame) {
    this.frame = frame;
  }
  
  @Override
  public void windowClosing(WindowEvent e) {
    if (JFrameVirtualMedia.controlFlag == 0) {
      if (!JFrameVirtualMedia._access$500(this.frame))
        return; 
      this.frame.connection.terminate();
      this.frame.setVisible(false);
    } 
    // With a nonzero controlFlag the frame is disposed at once, with no check and no terminate
    // call.
    this.frame.dispose();
  }
}
