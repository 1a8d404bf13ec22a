package com.valtarex.vm;

final class JFrameVirtualMedia$13 implements Runnable {
  final JFrameVirtualMedia frame;
  
  JFrameVirtualMedia$13(JFrameVirtualMedia frame) {
    this.frame = frame;
  }
  
  public void run() {
    this.frame.clientTable.setAutoCreateColumnsFromModel(false);
    JFrameVirtualMedia$TableModelClient tableModelClient = new JFrameVirtualMedia$TableModelClient(this.frame);
    this.frame.clientTable.setModel(tableModelClient);
  }
}
