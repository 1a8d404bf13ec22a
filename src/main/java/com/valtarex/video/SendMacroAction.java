/*
 * Bound to one keyboard macro at construction. Each action event sends that macro's keystrokes
 * through the panel's appliance session, so one instance serves exactly one macro.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SendMacroAction implements ActionListener
{
    final KeyboardMacro macro;
    final PanelToolbarNormal panel;
    
    SendMacroAction(final PanelToolbarNormal panel, final KeyboardMacro macro) {
        this.panel = panel;
        this.macro = macro;
    }
    
    public void actionPerformed(final ActionEvent actionEvent) {
        this.panel.m_applianceSession.cmdSendMacroKeystrokes(this.macro);
    }
}
