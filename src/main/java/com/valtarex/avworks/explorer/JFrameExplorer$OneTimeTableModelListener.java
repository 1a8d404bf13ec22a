/*
 * Table model listener that reacts only to the first change it receives. It queues a task built
 * from itself on the Swing event thread, then unregisters from the model that fired the event.
 */
package com.valtarex.avworks.explorer;

import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

class JFrameExplorer$OneTimeTableModelListener implements TableModelListener {

	final JFrameExplorer explorer;

	private JFrameExplorer$OneTimeTableModelListener(JFrameExplorer _this) {
		explorer = _this;
	}

	JFrameExplorer$OneTimeTableModelListener(JFrameExplorer _this, JFrameExplorer$JTableUnitList unused) {
		this(_this);
	}

	public void tableChanged(TableModelEvent tableModelEvent) {
		// The event source is cast to TableModel, so attach this listener only to table models.
		SwingUtilities.invokeLater(new JFrameExplorer$OneTimeTableModelListener$RunnableSelectFirstRow(this));
		((TableModel) tableModelEvent.getSource()).removeTableModelListener(this);
	}

}
