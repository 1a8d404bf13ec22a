/*
 * Runnable that enables the primary toolbar button only when the session is neither passive nor
 * stealth and its scaling controls are enabled; otherwise it disables it.
 */
package com.valtarex.video;

final class ToolbarPrimaryButtonEnabler implements Runnable {
	final PanelToolbarNormal toolbar;

	ToolbarPrimaryButtonEnabler(PanelToolbarNormal toolbar) {
		this.toolbar = toolbar;
	}

	public void run() {
		toolbar.m_aToolbarButtons[PanelToolbarNormal.getPrimaryButtonIndex(toolbar)].
				setEnabled(!toolbar.m_applianceSession.isPassiveConnection() && !toolbar.m_applianceSession.
						isStealthConnection() && toolbar.m_applianceSession.areScalingControlsEnabled());
	}
}
