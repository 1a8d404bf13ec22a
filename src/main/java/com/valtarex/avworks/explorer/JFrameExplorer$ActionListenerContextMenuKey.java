/*
 * Opens the unit popup menu from the keyboard at the center of a unitTable cell, then hands the
 * row and point to showUnitPopupMenu.
 */
package com.valtarex.avworks.explorer;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JFrameExplorer$ActionListenerContextMenuKey
  implements ActionListener
{
  final JFrameExplorer explorer;
  
  JFrameExplorer$ActionListenerContextMenuKey(JFrameExplorer explorer)
  {
    this.explorer = explorer;
  }
  
  @Override
  public void actionPerformed(ActionEvent e)
  {
    int row = explorer.unitTable.getSelectedRow();
    // col starts as the row value and is replaced only when AbstractTableModelUnitList.controlFlag
    // is 0.
    int col = row;
    if (AbstractTableModelUnitList.controlFlag == 0) {
      if (col == -1) {
        return;
      }
      col = explorer.unitTable.getSelectedColumn();
      if (col == -1) {
        // With no selected column the first column is used, e.g. row 3 gives the center of cell
        // (3, 0).
        col = 0;
      }
    }
    Rectangle rect = explorer.unitTable.getCellRect(row, col, false);
    int x = (int)rect.getCenterX();
    int y = (int)rect.getCenterY();
    explorer.showUnitPopupMenu(row, x, y);
  }
}
