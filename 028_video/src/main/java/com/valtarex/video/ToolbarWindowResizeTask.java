package com.valtarex.video;

/**
 * Runnable that sets up the appliance window's toolbar and then resizes the frame window to the
 * toolbar's width and height.
 */
final class ToolbarWindowResizeTask implements Runnable {
	final PanelToolbarNormal toolbar;

	ToolbarWindowResizeTask(PanelToolbarNormal toolbar) {
		this.toolbar = toolbar;
	}

	public void run() {
		toolbar.m_applianceSession.getApplianceWindow().initToolbar(toolbar.m_applianceSession);
		// Growing by one pixel each way, then restoring after the pause, makes the frame go
		// through two real size changes, so it is laid out again even if the final size equals the
		// old one.
		toolbar.m_applianceSession.getApplianceWindow().getFrameWindow().setSize(PanelToolbarNormal.getWindowWidth(toolbar) + 1,
				PanelToolbarNormal.getWindowHeight(toolbar) + 1);

		try {
			// An interrupt only cuts the pause short; the restore to the normal size still runs.
			Thread.sleep(1000L);
		}
		catch (InterruptedException ie) {
		}

		toolbar.m_applianceSession.getApplianceWindow().getFrameWindow()
				.setSize(PanelToolbarNormal.getWindowWidth(toolbar), PanelToolbarNormal.getWindowHeight(toolbar));
	}
}
