package com.valtarex.avworks.explorer;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JFrameExplorer$3
  implements ActionListener
{
  final JFrameExplorer explorer;
  
  JFrameExplorer$3(JFrameExplorer paramJFrameExplorer)
  {
    this.explorer = paramJFrameExplorer;
  }
  
  @Override
  public void actionPerformed(ActionEvent e)
  {
    int row = explorer.jTableUnits.getSelectedRow();
    int col = row;
    if (AbstractTableModelUnitList.controlFlag == 0) {
      if (col == -1) {
        return;
      }
      col = explorer.jTableUnits.getSelectedColumn();
      if (col == -1) {
        col = 0;
      }
    }
    Rectangle rect = explorer.jTableUnits.getCellRect(row, col, false);
    int x = (int)rect.getCenterX();
    int y = (int)rect.getCenterY();
    JFrameExplorer._access$200(explorer, row, x, y);
  }
}
