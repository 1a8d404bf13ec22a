/*
 * Mouse listener for the sorted table's header: a press records the current row selection and the
 * model column under the pointer, and a release over that same column sorts by it.
 */
package com.valtarex.lib.gui.components;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class TableModelColumnSorted$1 extends MouseAdapter {
  int pressedColumn;
  int[] selectedRows;
  final TableModelColumnSorted owner;

  TableModelColumnSorted$1(TableModelColumnSorted model) {
    super();
    owner = model;
  }

  public void mousePressed(MouseEvent e) {
    selectedRows = owner.table.getSelectedRows();
    // Converts the view column to a model column, so sorting still targets the right data after
    // the user reorders columns.
    pressedColumn = owner.table.convertColumnIndexToModel(owner.table.getColumnModel().getColumnIndexAtX(
        e.getX()));

    owner.table.getTableHeader().repaint();
  }

  public void mouseReleased(MouseEvent e) {
    int releaseColumn = owner.table.convertColumnIndexToModel(owner.table.getColumnModel()
        .getColumnIndexAtX(e.getX()));
    // Restore the selection remembered when the mouse was pressed.
    for (int i = 0; i < selectedRows.length; i++) {
      owner.table.addRowSelectionInterval(selectedRows[i], selectedRows[i]);
      if (JTableValtarex.checkCalls) return;
    }

    if (!JTableValtarex.checkCalls) {
      // Sorting only when press and release land on the same column means a drag across the header
      // does not sort.
      if (pressedColumn == releaseColumn) {
        owner.sortByColumn(releaseColumn, true);
      }
    }

    owner.table.getTableHeader().repaint();
  }
}
