/*
 * Toolbar action that opens a modal dialog of connected users, owned by the session's appliance
 * window and filled from the toolbar's user list data.
 */
package com.valtarex.video;

import com.valtarex.lib.util.OS;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConnectedUsersAction implements ActionListener {
    public void actionPerformed(ActionEvent event)
{
    // On Linux or Solaris, when the toolbar reports that an auxiliary thread is required, a
    // ConnectedUsersRunnable starts before the dialog opens, so it runs while the modal dialog
    // blocks.
    if ((OS.isLinux() || OS.isSolaris())
 && PanelToolbarNormal.isAuxThreadRequired(toolbar)) {
        new Thread(
               new ConnectedUsersRunnable(this)).start();
    }
    JDialogConnectedUsers jdialogconnectedusers = (new JDialogConnectedUsers(
                                    (Frame) toolbar.m_applianceSession.getApplianceWindow(),
                                    toolbar.m_applianceSession,
                                    PanelToolbarNormal.getUserListData(toolbar)));
    // A modal dialog makes setVisible block until the dialog closes.
    jdialogconnectedusers.setModal(true);
    jdialogconnectedusers.setVisible(true);
}
    final PanelToolbarNormal toolbar;
    ConnectedUsersAction(PanelToolbarNormal toolbar) {
        this.toolbar = toolbar;
    }
}
