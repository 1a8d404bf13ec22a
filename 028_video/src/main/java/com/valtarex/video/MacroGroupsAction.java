/*
 * Opens the modal macro-groups dialog, owned by the appliance window cast to Frame and given the
 * session and the panel's dialog settings; actionPerformed blocks until the user closes it.
 */
package com.valtarex.video;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MacroGroupsAction implements ActionListener
{
    final PanelToolbarNormal panel;
    
    MacroGroupsAction(final PanelToolbarNormal panel) {
        this.panel = panel;
    }
    
    public void actionPerformed(final ActionEvent actionEvent) {
        final JDialogMacroGroups jDialogMacroGroups = new JDialogMacroGroups((Frame)this.panel.m_applianceSession.getApplianceWindow(), this.panel.m_applianceSession, PanelToolbarNormal.getDialogSettings(this.panel));
        jDialogMacroGroups.setModal(true);
        jDialogMacroGroups.setVisible(true);
    }
}
