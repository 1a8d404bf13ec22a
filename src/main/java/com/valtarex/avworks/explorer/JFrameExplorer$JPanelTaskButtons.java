/*
 * Swing panel whose minimum and preferred sizes both return one stored Dimension. It is 10 by 26
 * until setPreferredSize replaces it, so the layout sees that size rather than one computed from
 * the children.
 */
package com.valtarex.avworks.explorer;

import java.awt.Dimension;

import javax.swing.JPanel;

class JFrameExplorer$JPanelTaskButtons extends JPanel {

	private Dimension preferredSize;
	final JFrameExplorer explorer;

	private JFrameExplorer$JPanelTaskButtons(JFrameExplorer _this) {
		explorer = _this;
		preferredSize = new Dimension(10, 26);
	}

	/**
	 * The second argument is never read; it only selects this package-visible constructor.
	 */
	JFrameExplorer$JPanelTaskButtons(JFrameExplorer _this, JFrameExplorer$JTableUnitList unused) {
		this(_this);
	}

	public Dimension getMinimumSize() {
		return preferredSize;
	}

	public Dimension getPreferredSize() {
		return preferredSize;
	}

	public void setPreferredSize(Dimension preferredSize) {
		this.preferredSize = preferredSize;
	}

}
