package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;

/**
 * Enables or disables scanning.
 */
final class JPanelApplianceThumbnailTitle$6 implements ActionListener {

	final JPanelApplianceThumbnailTitle title;

	final JCheckBoxMenuItem scanItem;

	JPanelApplianceThumbnailTitle$6(final JPanelApplianceThumbnailTitle pTitle, final JCheckBoxMenuItem pScanItem) {
		super();
		this.title = pTitle;
		this.scanItem = pScanItem;
	}

	/**
	 * Enables or disables scanning from the state of the check box.
	 */
	public void actionPerformed(ActionEvent actionevent) {
		title.setScanEnabled(scanItem.isSelected());
	}
}
