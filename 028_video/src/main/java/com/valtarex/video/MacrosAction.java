/*
 * Opens the modal macros dialog, owned by the appliance window cast to Frame and given the session
 * and the panel's dialog settings; the call blocks until it closes.
 */
package com.valtarex.video;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MacrosAction implements ActionListener
{
    final PanelToolbarNormal panel;
    
    MacrosAction(final PanelToolbarNormal panel) {
        this.panel = panel;
    }
    
    public void actionPerformed(final ActionEvent actionEvent) {
        final JDialogMacros jDialogMacros = new JDialogMacros((Frame)this.panel.m_applianceSession.getApplianceWindow(), this.panel.m_applianceSession, PanelToolbarNormal.getDialogSettings(this.panel));
        jDialogMacros.setModal(true);
        jDialogMacros.setVisible(true);
    }
}
