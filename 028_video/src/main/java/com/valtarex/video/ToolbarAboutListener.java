/*
 * Deactivates the video controller's queue sleep time, shows an About dialog, then activates the
 * sleep time again.
 */
package com.valtarex.video;

final class ToolbarAboutListener implements java.awt.event.ActionListener {

	ToolbarAboutListener(PanelToolbarNormal paneltoolbarnormal) {
		panel = paneltoolbarnormal;
	}

	public void actionPerformed(java.awt.event.ActionEvent actionevent) {
		PanelToolbarNormal.getVideoController(panel).setVideoQueueSleepTimeDeactivated();
		// Panels that are not SanMarco get JDialogAbout first; when ApplianceSession.flag is zero
		// they reactivate and return, otherwise JDialogAboutSanMarco follows as well.
		if (!PanelToolbarNormal.isSanMarco(panel)) {
			(new JDialogAbout(((PanelToolbarNormal) (panel)).m_parent, "",
					true, panel.m_applianceSession)).setVisible(true);
			if (ApplianceSession.flag == 0) {
				PanelToolbarNormal.getVideoController(panel).setVideoQueueSleepTimeActivated();
				return;
			}
		}
		(new JDialogAboutSanMarco(((PanelToolbarNormal) (panel)).m_parent, "",
				true, panel.m_applianceSession)).setVisible(true);
		PanelToolbarNormal.getVideoController(panel).setVideoQueueSleepTimeActivated();
	}

	final PanelToolbarNormal panel;
}
