package com.valtarex.video;

/**
 * Runnable with the same effect as JPanelApplianceThumbnailTitle$3: running it calls the owner's
 * launchInteractiveSession.
 */
class JPanelApplianceThumbnailTitle$8 implements Runnable {
	private final JPanelApplianceThumbnailTitle owner$;

	JPanelApplianceThumbnailTitle$8(JPanelApplianceThumbnailTitle applianceThumbnailTitle$) {
		owner$ = applianceThumbnailTitle$;
	};

	public void run() {
		owner$.launchInteractiveSession();
	};

}
