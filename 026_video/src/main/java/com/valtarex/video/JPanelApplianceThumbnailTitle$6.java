/*
 * Action listener for the scan check box item: on each action it reads the box's selected state,
 * which Swing has already toggled, and passes it to the owner's setScanEnabled so the owner's
 * state follows the box.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;

class JPanelApplianceThumbnailTitle$6 implements ActionListener {
	private final JCheckBoxMenuItem checkBox;
	private final JPanelApplianceThumbnailTitle owner$;

	JPanelApplianceThumbnailTitle$6(JPanelApplianceThumbnailTitle applianceThumbnailTitle$, JCheckBoxMenuItem checkBoxItem) {
		owner$ = applianceThumbnailTitle$;
		checkBox = checkBoxItem;
	};

	public void actionPerformed(final ActionEvent event) {
		owner$.setScanEnabled(checkBox.isSelected());
	};

}
