/*
 * Forwards each action event it receives, unchanged, to the owning frame's buttonAction method.
 */
package com.valtarex.vm;

  final class JFrameVM_Simple$1 implements java.awt.event.ActionListener {
    final JFrameVM_Simple owner;
   
    public void actionPerformed(java.awt.event.ActionEvent event)
    {
      owner.buttonAction(event);
    }

    JFrameVM_Simple$1(JFrameVM_Simple owner) {
      this.owner = owner;
    }
  }
