/*
 * Runnable that moves keyboard focus to the explorer's unit table and adds row 0 to the table's
 * selection; because the row is added, any rows already selected stay selected.
 */
package com.valtarex.avworks.explorer;

class JFrameExplorer$OneTimeTableModelListener$RunnableSelectFirstRow implements Runnable {

	final JFrameExplorer$OneTimeTableModelListener listener;

	JFrameExplorer$OneTimeTableModelListener$RunnableSelectFirstRow(JFrameExplorer$OneTimeTableModelListener _this) {
		listener = _this;
	}

	public void run() {
		listener.explorer.unitTable.requestFocusInWindow();
		listener.explorer.unitTable.getSelectionModel().addSelectionInterval(0, 0);
	}

}
