/*
 * Comparator that delegates to each value's own compareTo.
 */
package com.valtarex.lib.gui.components;

import java.util.Comparator;

/**
 * Comparator that orders objects by their natural ordering.
 */
class TableModelColumnSorted$ComparableComparator implements Comparator {

  private TableModelColumnSorted$ComparableComparator() {
  }

  public boolean equals(Object obj) {
    return obj == this;
  }

  public int compare(Object obj1, Object obj2) {
    // The first argument must implement Comparable, or the cast throws ClassCastException; the
    // second goes to its compareTo unchecked.
    return ((Comparable) obj1).compareTo(obj2);
  }

  /* synthetic */TableModelColumnSorted$ComparableComparator(TableModelColumnSorted$1 ignored) {
    this();
  }
}
