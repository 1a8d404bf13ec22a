/*
 * Runnable whose run calls the owner panel's launchInteractiveSession on whichever thread executes
 * it.
 */
package com.valtarex.video;

class JPanelApplianceThumbnailTitle$3 implements Runnable {
	private final JPanelApplianceThumbnailTitle owner$;

	JPanelApplianceThumbnailTitle$3(JPanelApplianceThumbnailTitle applianceThumbnailTitle$) {
		owner$ = applianceThumbnailTitle$;
	};

	public void run() {
		owner$.launchInteractiveSession();
	};

}
