/*
 * Runnable that keeps a unit array and, when run, removes those units through the list's
 * deleteUnits, so the call can happen later.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.UnitInfo;

class AbstractTableModelUnitList$5 implements Runnable {
	private final UnitInfo units[];
	private final AbstractTableModelUnitList list;

	AbstractTableModelUnitList$5(AbstractTableModelUnitList list, UnitInfo units[]) {
		this.list = list;
		this.units = units;
	}

	public void run() {
		list.deleteUnits(units);
	}
}
