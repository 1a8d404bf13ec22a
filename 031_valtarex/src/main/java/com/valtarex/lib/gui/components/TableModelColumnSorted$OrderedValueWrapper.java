/*
 * Pairs a sortable cell value with the row index it came from and whether that row was selected,
 * so that once the wrappers are sorted, the new row order and selection can be rebuilt from them.
 */
package com.valtarex.lib.gui.components;

class TableModelColumnSorted$OrderedValueWrapper implements Comparable {

  Comparable value;
  int rowIndex;
  boolean selected;
  final TableModelColumnSorted owner;

  TableModelColumnSorted$OrderedValueWrapper(final TableModelColumnSorted model, Comparable value, int rowIndex,
      boolean selected) {
    super();
    owner = model;
    this.value = value;
    this.rowIndex = rowIndex;
    this.selected = selected;
  }

  Object getValue() {
    return value;
  }

  int getRowIndex() {
    return rowIndex;
  }

  boolean isSelected() {
    return selected;
  }

  /**
   * Compares by the wrapped value; objects of any other type compare as equal.
   */

  public int compareTo(Object o) {
    boolean sameType = o instanceof TableModelColumnSorted$OrderedValueWrapper;
    if (!JTableValtarex.checkCalls) {
      if (sameType) {
        // Two wrappers holding 3 and 5 give a negative result, which places the 3 first.
        return value.compareTo(((TableModelColumnSorted$OrderedValueWrapper) o).getValue());
      }
      return 0;
    }
    return sameType ? 1 : 0;
  }
}
