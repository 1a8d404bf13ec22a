package com.valtarex.avworks.explorer;

class JFrameExplorer$OneTimeTableModelListener$1 implements Runnable {

	final JFrameExplorer$OneTimeTableModelListener listener;

	JFrameExplorer$OneTimeTableModelListener$1(JFrameExplorer$OneTimeTableModelListener _this) {
		listener = _this;
	}

	public void run() {
		listener.explorer.unitTable.requestFocusInWindow();
		listener.explorer.unitTable.getSelectionModel().addSelectionInterval(0, 0);
	}

}
