/*
 * Background step of a header-click sort: records the current selection, then sorts and refreshes
 * the list while holding its lock, and finally posts the table notification and reselection to the
 * Swing event thread.
 */
package com.valtarex.avworks.explorer;

import java.util.List;

import javax.swing.SwingUtilities;

class AbstractTableModelUnitList$8$1 implements Runnable {
	final AbstractTableModelUnitList$8 parent;

	AbstractTableModelUnitList$8$1(AbstractTableModelUnitList$8 parent) {
		this.parent = parent;
	}

	public void run() {
		// Taken before sorting because the sort reorders the rows.
		List selectedUnits = parent.list.getSelectedUnits();
		synchronized (parent.list.getLock()) {
			parent.list.sortUnits();
			AbstractTableModelUnitList.refreshTable(parent.list);
		}
		SwingUtilities.invokeLater(new AbstractTableModelUnitList$8$1$1(this, selectedUnits));
	}
}
