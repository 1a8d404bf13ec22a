/*
 * Action for a device-table cell that, when performed, asks the device model to redraw rows 0
 * through the row it was created for, for example rows 0 to 2 for row 2.
 */
package com.valtarex.vm;

  public class JFrameVM_Simple$TableModelDevice$TableModelDeviceAction extends javax.swing.AbstractAction {
    private int row;
    private int column;
    final JFrameVM_Simple$TableModelDevice device;
    
    public JFrameVM_Simple$TableModelDevice$TableModelDeviceAction(JFrameVM_Simple$TableModelDevice device, int row, int column) {
      super();
      this.device = device;
      this.row = row;
      this.column = column;
    }
    
    public void actionPerformed(java.awt.event.ActionEvent evt) {
      device.fireTableRowsUpdated(0, row);
    }
  }
