/*
 * Routes each action event through the static accessor JFrameVM_Simple._access$100, passing the
 * owning frame and the event.
 */
package com.valtarex.vm;

  final class JFrameVM_Simple$3 implements java.awt.event.ActionListener {
    final JFrameVM_Simple owner;
   
    public void actionPerformed(java.awt.event.ActionEvent evt)
    {
      JFrameVM_Simple._access$100(owner, evt);
    }

    JFrameVM_Simple$3(JFrameVM_Simple owner) {
      this.owner = owner;
    }
  }
