/*
 * Runnable that keeps a list of units and, when run, asks the list to select them through
 * selectUnits, so the selection can change later.
 */
package com.valtarex.avworks.explorer;

import java.util.List;

class AbstractTableModelUnitList$6 implements Runnable {
	private final List selection;
	private final AbstractTableModelUnitList list;

	AbstractTableModelUnitList$6(AbstractTableModelUnitList list, List selection) {
		this.list = list;
		this.selection = selection;
	}

	public void run() {
		list.selectUnits(selection);
	}
}
