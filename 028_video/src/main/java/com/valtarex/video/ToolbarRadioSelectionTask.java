/*
 * Runnable that moves the check mark in the resolution menu from the current item to the item for
 * the stored index.
 */
package com.valtarex.video;

import javax.swing.JRadioButtonMenuItem;

final class ToolbarRadioSelectionTask implements Runnable {
	final PanelToolbarNormal toolbar;
	final int index;

	ToolbarRadioSelectionTask(PanelToolbarNormal toolbar, int index) {
		this.toolbar = toolbar;
		this.index = index;
	}

	public void run() {
		int count = PanelToolbarNormal.getResolutionMenu(toolbar).getMenuComponentCount();

		// Menu component index+1 is selected, so component 0 is never chosen; with four components
		// and index 2, component 3 gets the mark. A menu of at most one component is left as is.
		if ((count > 1) && (index < count)) {
			PanelToolbarNormal.getCurrentResolutionItem(toolbar).setSelected(false);
			((JRadioButtonMenuItem)PanelToolbarNormal.getResolutionMenu(toolbar).getMenuComponent(index + 1)).setSelected(true);
		}
	}
}
