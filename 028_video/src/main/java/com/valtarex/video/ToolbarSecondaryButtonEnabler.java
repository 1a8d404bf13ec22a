package com.valtarex.video;

/**
 * Runnable that enables the secondary toolbar button only when the session is neither passive nor
 * stealth and its scaling controls are enabled; otherwise it disables it.
 */
final class ToolbarSecondaryButtonEnabler implements Runnable {
	final PanelToolbarNormal toolbar;

	ToolbarSecondaryButtonEnabler(PanelToolbarNormal toolbar) {
		this.toolbar = toolbar;
	}

	public void run() {
		toolbar.m_aToolbarButtons[PanelToolbarNormal.getSecondaryButtonIndex(toolbar)].
				setEnabled(!toolbar.m_applianceSession.isPassiveConnection() && !toolbar.m_applianceSession.
						isStealthConnection() && toolbar.m_applianceSession.areScalingControlsEnabled());
	}
}
