/*
 * Runnable that keeps a unit array and, when run, adds those units to the list through addUnits,
 * so the call can happen later.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.UnitInfo;

class AbstractTableModelUnitList$3 implements Runnable {
	private final UnitInfo units[];
	private final AbstractTableModelUnitList list;

	AbstractTableModelUnitList$3(AbstractTableModelUnitList list, UnitInfo units[]) {
		this.list = list;
		this.units = units;
	}

	public void run() {
		list.addUnits(units);
	}
}
