/*
 * Opens the modal connected-users dialog for the panel's appliance session, owned by the appliance
 * window and given the panel's dialog settings.
 */
package com.valtarex.video;

import com.valtarex.lib.util.OS;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConnectedUsersAction2 implements ActionListener
{
    final PanelToolbarNormal panel;
    
    ConnectedUsersAction2(final PanelToolbarNormal panel) {
        this.panel = panel;
    }
    
    public void actionPerformed(final ActionEvent actionEvent) {
        // On Linux or Solaris with the panel's dialog workaround on, a background thread runs the
        // message task alongside the dialog that is about to open.
        if ((OS.isLinux() || OS.isSolaris()) && PanelToolbarNormal.isDialogWorkaroundEnabled(this.panel)) {
            final Thread thread = new Thread(new ConnectedUsersMessageTask(this));
            thread.start();
        }
        final JDialogConnectedUsers jDialogConnectedUsers = new JDialogConnectedUsers((Frame)this.panel.m_applianceSession.getApplianceWindow(), this.panel.m_applianceSession, PanelToolbarNormal.getDialogSettings(this.panel));
        jDialogConnectedUsers.setModal(true);
        // The dialog is modal, so this call blocks until the user closes it.
        jDialogConnectedUsers.setVisible(true);
    }
}
