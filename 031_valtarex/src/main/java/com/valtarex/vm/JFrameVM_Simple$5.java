/*
 * When JFrameVM_Simple._access$300() is true, shows or hides the owner's optional panel; in either
 * case it then repacks the frame.
 */
package com.valtarex.vm;

  final class JFrameVM_Simple$5 implements Runnable
  {
    public void run()
    {
      if (JFrameVM_Simple._access$300()) {
        owner.optionalPanel.setVisible(visible);
      }
      owner.pack();
    }
    
    JFrameVM_Simple$5(JFrameVM_Simple owner, boolean visible)
    {
      this.owner = owner;this.visible = visible;
    }
    
    final JFrameVM_Simple owner;
    final boolean visible;
  }
