/*
 * Opens the modal connected-users dialog for the toolbar's session. On Linux or Solaris it may
 * first start a thread running PanelToolbarNormal$22$1.
 */
package com.valtarex.video;

import com.valtarex.lib.util.OS;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PanelToolbarNormal$22 implements ActionListener
{
    private final PanelToolbarNormal toolbar;

    PanelToolbarNormal$22(PanelToolbarNormal toolbar)
    {
        this.toolbar = toolbar;
    }

    public void actionPerformed(final ActionEvent e)
    {
        // && binds before ||, so Linux passes whatever skipGuards is, while Solaris also needs
        // skipGuards to be false.
        if (OS.isLinux() || !PanelToolbar.skipGuards && OS.isSolaris())
        {
            // The thread starts only when skipGuards is set or the toolbar runs via JNLP, and
            // before the modal dialog blocks this handler.
            if (PanelToolbar.skipGuards || PanelToolbarNormal.isRunningViaJnlp(toolbar))
            {
                new Thread(new PanelToolbarNormal$22$1(this)).start();
            }
        }
        final JDialogConnectedUsers dlgConnectedUsers = new JDialogConnectedUsers((Frame)toolbar.session.getApplianceWindow(), toolbar.session, PanelToolbarNormal.getKeyBoardMacroGroupWriteManager(toolbar));
        dlgConnectedUsers.setModal(true);
        dlgConnectedUsers.setVisible(true);
    }
}
