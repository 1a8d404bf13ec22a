/*
 * Runnable that calls refresh on its owning frame each time it runs, and does nothing else.
 */
package com.valtarex.vm;

  final class JFrameVM_Simple$13 implements Runnable {
    final JFrameVM_Simple owner;

    public void run()
    {
      owner.refresh();
    }
    
    JFrameVM_Simple$13(JFrameVM_Simple owner) {
      this.owner = owner;
    }
  }
