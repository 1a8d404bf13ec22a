/*
 * Passes unit list selection changes to the explorer's selection handler, once for each finished
 * change.
 */
package com.valtarex.avworks.explorer;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class JFrameExplorer$ListSelectionListenerUnitList implements ListSelectionListener {

	final JFrameExplorer explorer;

	private JFrameExplorer$ListSelectionListenerUnitList(JFrameExplorer _this) {
		explorer = _this;
	}

	JFrameExplorer$ListSelectionListenerUnitList(JFrameExplorer _this, JFrameExplorer$JTableUnitList unused) {
		this(_this);
	}

	public void valueChanged(ListSelectionEvent listSelectionEvent) {
		// Events still marked as adjusting, as during a mouse drag, are skipped, so the handler
		// runs only once the selection settles.
		if (!listSelectionEvent.getValueIsAdjusting()) {
			JFrameExplorer.onUnitSelectionChanged(explorer);
		}
	}

}
