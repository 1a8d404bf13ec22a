/*
 * Runnable that holds one title panel and, when run, calls that panel's launchInteractiveSession.
 */
package com.valtarex.video;

final class JPanelApplianceThumbnailTitle$3 implements Runnable {

	final JPanelApplianceThumbnailTitle title;

	JPanelApplianceThumbnailTitle$3(final JPanelApplianceThumbnailTitle pTitle) {
		super();
		this.title = pTitle;
	}

	public void run() {
		title.launchInteractiveSession();
	}
}
