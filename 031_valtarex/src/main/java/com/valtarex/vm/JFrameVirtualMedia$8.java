package com.valtarex.vm;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBox;

final class JFrameVirtualMedia$8 extends KeyAdapter {
  final JFrameVirtualMedia frame;
  
  JFrameVirtualMedia$8(JFrameVirtualMedia frame) {
    this.frame = frame;
  }
  
  // Enter toggles the check box and then runs its action.
  @Override
  public void keyPressed(KeyEvent e) {
    int i = JFrameVirtualMedia.controlFlag;
    int keyChar = e.getKeyChar();
    if (i == 0) {
      if (keyChar != 10)
        return; 
      e.consume();
      JCheckBox checkBox = this.frame.optionCheckBox;
      if (i != 0) {
        checkBox.setSelected(true);
        JFrameVirtualMedia._access$400(this.frame);
        return;
      } else {
        // keyChar is reused here as a flag, 1 if the box was selected and 0 if not, so the step
        // below sets the opposite state.
        keyChar = checkBox.isSelected() ? 1 : 0;
      } 
    } 
    // With a nonzero controlFlag, keyChar still holds the typed character, so any key leaves the
    // box selected before the call.
    if (keyChar != 0) {
      this.frame.optionCheckBox.setSelected(false);
      if (i != 0) {
        JCheckBox checkBox = this.frame.optionCheckBox;
        checkBox.setSelected(true);
      } 
    } else {
      JCheckBox checkBox = this.frame.optionCheckBox;
      checkBox.setSelected(true);
    } 
    JFrameVirtualMedia._access$400(this.frame);
  }
}
