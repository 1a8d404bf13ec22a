/*
 * Passes each action event straight to the owning frame's readOnlyAction method, with no handling
 * of its own.
 */
package com.valtarex.vm;

  final class JFrameVM_Simple$6
    implements java.awt.event.ActionListener {
    public void actionPerformed(java.awt.event.ActionEvent evt)
    {
      owner.readOnlyAction(evt);
    }
    
    JFrameVM_Simple$6(JFrameVM_Simple owner)
    {
      this.owner = owner;
    }
    
    final JFrameVM_Simple owner;
  }
