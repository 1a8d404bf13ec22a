/*
 * Forwards each key press on the component it is attached to on to the frame's
 * this_DetailskeyPressed handler.
 */
package com.valtarex.vm;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class JFrameVirtualMedia$1 extends KeyAdapter {
  final JFrameVirtualMedia frame;
  
  JFrameVirtualMedia$1(JFrameVirtualMedia frame) {
    this.frame = frame;
  }
  
  @Override
  public void keyPressed(KeyEvent e) {
    this.frame.this_DetailskeyPressed(e);
  }
}
