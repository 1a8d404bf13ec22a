/*
 * Runnable that stores one table model event and, when run, fires it through the list's
 * fireTableChanged, so listeners get it later.
 */
package com.valtarex.avworks.explorer;

import javax.swing.event.TableModelEvent;

class AbstractTableModelUnitList$7 implements Runnable {
	private final TableModelEvent event;
	private final AbstractTableModelUnitList list;

	AbstractTableModelUnitList$7(AbstractTableModelUnitList list, TableModelEvent event) {
		this.list = list;
		this.event = event;
	}

	public void run() {
		list.fireTableChanged(event);
	}
}
