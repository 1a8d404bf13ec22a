/*
 * Last step of a header-click sort, run on the Swing event thread: tells listeners that all table
 * data changed, then reselects the units that were selected before the sort.
 */
package com.valtarex.avworks.explorer;

import java.util.List;

class AbstractTableModelUnitList$8$1$1 implements Runnable {
	private final List selectedUnits;
	private final AbstractTableModelUnitList$8$1 parent;

	AbstractTableModelUnitList$8$1$1(AbstractTableModelUnitList$8$1 parent, List selectedUnits) {
		this.parent = parent;
		this.selectedUnits = selectedUnits;
	}

	public void run() {
		parent.parent.list.fireTableDataChanged();
		parent.parent.list.selectUnits(selectedUnits);
	}

}
