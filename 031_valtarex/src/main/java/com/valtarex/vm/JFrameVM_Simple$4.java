/*
 * Calls the owner's closeWindow method whenever the frame receives a window-closing event.
 */
package com.valtarex.vm;

  final class JFrameVM_Simple$4 extends java.awt.event.WindowAdapter {
    final JFrameVM_Simple owner;
   
    @Override
    public void windowClosing(java.awt.event.WindowEvent evt) {
      owner.closeWindow();
    }

    JFrameVM_Simple$4(JFrameVM_Simple owner) {
      this.owner = owner;
    }
  }
