/*
 * Runnable that opens an interactive session on one appliance panel of the thumbnail toolbar,
 * picked by its position in the toolbar's appliance panel array.
 */
package com.valtarex.video;

final class ApplianceConnectThread implements Runnable {
	final PanelToolbarThumbnail thumbnail;
	final int index;

	ApplianceConnectThread(PanelToolbarThumbnail thumbnail, int index) {
		this.thumbnail = thumbnail;
		this.index = index;
	}

	public void run() {
		PanelToolbarThumbnail.getAppliancePanels(thumbnail)[index].launchInteractiveSession();
	}
}
