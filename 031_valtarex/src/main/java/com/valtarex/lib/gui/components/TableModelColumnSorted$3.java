/*
 * Runnable that fires a full data-changed event on the owner model when run.
 */
package com.valtarex.lib.gui.components;

final class TableModelColumnSorted$3 implements Runnable {
  final TableModelColumnSorted owner;

  TableModelColumnSorted$3(TableModelColumnSorted model) {
    super();
    owner = model;
  }

  public void run() {
    owner.fireTableDataChanged();
  }
}
