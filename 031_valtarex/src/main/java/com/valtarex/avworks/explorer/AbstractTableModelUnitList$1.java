/*
 * Runnable that keeps a unit array and, when run, hands it to the list's setTableData, so the call
 * can happen later.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.UnitInfo;

class AbstractTableModelUnitList$1 implements Runnable {
	private final UnitInfo infos[];
	private final AbstractTableModelUnitList list;

	AbstractTableModelUnitList$1(AbstractTableModelUnitList list, UnitInfo infos[]) {
		this.list = list;
		this.infos = infos;
	}

	public void run() {
		list.setTableData(infos);
	}
}
