/*
 * Runnable that only calls the owning frame's refresh method whenever it is run.
 */
package com.valtarex.vm;

  final class JFrameVM_Simple$14 implements Runnable {
    final JFrameVM_Simple owner;

    public void run()
    {
      owner.refresh();
    }
    
    JFrameVM_Simple$14(JFrameVM_Simple owner) {
      this.owner = owner;
    }
  }
