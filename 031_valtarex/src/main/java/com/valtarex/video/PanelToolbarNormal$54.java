/*
 * Sends the keystrokes of one keyboard macro to the session when its menu item or button fires.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PanelToolbarNormal$54 implements ActionListener {
	private final PanelToolbarNormal panel;
	private final KeyboardMacro macro;

	/**
	 * The macro is fixed at construction, so each macro entry needs its own listener instance.
	 */
	PanelToolbarNormal$54(PanelToolbarNormal panel, KeyboardMacro macro) {
		this.panel = panel;
		this.macro = macro;
	}

	public void actionPerformed(ActionEvent e) {
		panel.session.cmdSendMacroKeystrokes(macro);
	}
}
