/*
 * Popup menu that, when hidden while it is showing, clears its menu selection and removes the
 * stored key adapter from its invoker before the normal visibility change runs.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.KeyAdapter;

import javax.swing.DefaultSingleSelectionModel;
import javax.swing.JPopupMenu;

class JFrameExplorer$JPopupMenuKeyListener extends JPopupMenu {

	KeyAdapter keyAdapter;
	final JFrameExplorer explorer;

	private JFrameExplorer$JPopupMenuKeyListener(JFrameExplorer _this) {
		explorer = _this;
	}

	JFrameExplorer$JPopupMenuKeyListener(JFrameExplorer _this, JFrameExplorer$JTableUnitList unused) {
		this(_this);
	}

	public void setVisible(boolean visible) {
		// With flow state zero, showing goes straight to the superclass. Hiding first reads the
		// current visibility, so cleanup runs only if the menu was showing. With any other flow
		// state, cleanup follows the requested value instead.
		int flag = AbstractTableModelUnitList.flowState;
		boolean wasVisible = visible;
		if (flag == 0) {
			if (visible) {
				super.setVisible(visible);
				return;
			}
			if (flag != 0) {
				super.setVisible(visible);
				return;
			}
			wasVisible = isVisible();
		}
		if (wasVisible) {
			((DefaultSingleSelectionModel) getSelectionModel()).clearSelection();
			getInvoker().removeKeyListener(keyAdapter);
		}
		super.setVisible(visible);
	}

	public void setKeyAdapter(KeyAdapter keyAdapter) {
		this.keyAdapter = keyAdapter;
	}

}
