/*
 * Deferred refresh that fires a full data change and then re-adds each row whose flag in selection
 * is set.
 */
package com.valtarex.lib.gui.components;

final class TableModelColumnSorted$2 implements Runnable {
  final boolean[] selection;

  final TableModelColumnSorted owner;

  TableModelColumnSorted$2(TableModelColumnSorted model, final boolean[] selection) {
    super();
    owner = model;
    this.selection = selection;
  }

  public void run() {
    owner.fireTableDataChanged();
    // selection is indexed by row position and must hold at least indexes.length entries.
    for (int i = 0; i < owner.indexes.length; i++) {
      if (!JTableValtarex.checkCalls) {
        if (selection[i]) {
          owner.table.addRowSelectionInterval(i, i);
        }
        continue;
      }
      owner.table.addRowSelectionInterval(i, i);
      break;
    }
  }
}
