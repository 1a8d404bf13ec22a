/*
 * Action bound to one client-table row: it reads the drive index from column 3 of entry index,
 * updates the owner's read-only checkbox from that drive when JFrameVM_Simple._access$300() is
 * true, then fires row updates for rows 0 through row.
 */
package com.valtarex.vm;

  public class JFrameVM_Simple$TableModelClient$TableModelClientAction extends javax.swing.AbstractAction {
    private int row;
    private int column;
    private int index;
    final JFrameVM_Simple$TableModelClient client;
    
    public JFrameVM_Simple$TableModelClient$TableModelClientAction(JFrameVM_Simple$TableModelClient client, int row, int column, int index) {
      super();
      this.client = client;
      this.row = row;
      this.column = column;
      this.index = index;
    }
    
    public void actionPerformed(java.awt.event.ActionEvent e) {
      int driveIndex = ((Integer)JFrameVM_Simple$TableModelClient._access$400(client)[index][3]).intValue();
      




      if (JFrameVM_Simple._access$300())
      {
        if (driveIndex >= 0) {
          LocalDrive d2 = client.owner.driveManager.getLocalDriveByIndex(driveIndex);
          // Checked when the drive is read-only or an image/ISO file; enabled only for an unmapped
          // drive that is neither, while a negative index clears and disables the checkbox.
          client.owner.readOnlyCheckBox
            .setSelected(d2.isReadOnly() ? true : !d2.isImgOrIsoFile() ? false : true);
          client.owner.readOnlyCheckBox
            .setEnabled(!d2.isMapped() && !d2.isReadOnly() && !d2.isImgOrIsoFile());
        }
        else {
          client.owner.readOnlyCheckBox.setSelected(false);
          client.owner.readOnlyCheckBox.setEnabled(false);
        }
      }
      client.fireTableRowsUpdated(0, row);
    }
  }
