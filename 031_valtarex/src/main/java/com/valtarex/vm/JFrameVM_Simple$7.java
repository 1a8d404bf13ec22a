/*
 * Asks the owning frame to close by dispatching a WINDOW_CLOSING event (id 201), so its registered
 * window listeners run just as on a user close.
 */
package com.valtarex.vm;

  final class JFrameVM_Simple$7 implements java.awt.event.ActionListener {
    public void actionPerformed(java.awt.event.ActionEvent evt) {
      owner.dispatchEvent(new java.awt.event.WindowEvent(owner, 201));
    }
    
    JFrameVM_Simple$7(JFrameVM_Simple owner) {
      this.owner = owner;
    }
    
    final JFrameVM_Simple owner;
  }
