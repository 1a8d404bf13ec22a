package com.valtarex.video;

/**
 * Runnable that marks the toolbar's current resolution menu item as selected.
 */
final class ToolbarSelectRadioTask implements Runnable {
	final PanelToolbarNormal toolbar;

	ToolbarSelectRadioTask(PanelToolbarNormal toolbar) {
		this.toolbar = toolbar;
	}

	public void run() {
		PanelToolbarNormal.getCurrentResolutionItem(toolbar).setSelected(true);
	}
}
