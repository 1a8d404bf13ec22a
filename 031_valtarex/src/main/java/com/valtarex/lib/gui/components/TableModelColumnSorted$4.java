/*
 * Runnable that holds one TableModelEvent and passes it to the owner's fireIndividualCellsChanged
 * when run, so a cell-level update can be posted for later.
 */
package com.valtarex.lib.gui.components;

import javax.swing.event.TableModelEvent;

final class TableModelColumnSorted$4 implements Runnable {
  final TableModelEvent event;
  final TableModelColumnSorted owner;

  TableModelColumnSorted$4(TableModelColumnSorted model, final TableModelEvent event) {
    super();
    owner = model;
    this.event = event;
  }

  public void run() {
    owner.fireIndividualCellsChanged(event);
  }
}
