/*
 * Runnable bound at construction to one title panel; each run calls that panel's
 * launchInteractiveSession and does nothing else.
 */
package com.valtarex.video;

final class JPanelApplianceThumbnailTitle$8 implements Runnable {
	
	final JPanelApplianceThumbnailTitle title;

	JPanelApplianceThumbnailTitle$8(final JPanelApplianceThumbnailTitle pTitle) {
		super();
		this.title = pTitle;
	}
	/**
	 * Launches an interactive session.
	 */
	public void run() {
		title.launchInteractiveSession();
	}
}
