/*
 * On each action, passes the check box menu item's current selection to the title panel's
 * setScanEnabled, so scanning follows the item's checked state.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;

final class ScanToggleListener implements ActionListener
{
	final JCheckBoxMenuItem scanItem;
	final JPanelApplianceThumbnailTitle title;

	ScanToggleListener(JPanelApplianceThumbnailTitle title, JCheckBoxMenuItem scanItem)
	{
		super();
		this.title = title;
		this.scanItem = scanItem;
	}

	public void actionPerformed(ActionEvent a_event)
	{
		title.setScanEnabled(scanItem.isSelected());
	}
}
