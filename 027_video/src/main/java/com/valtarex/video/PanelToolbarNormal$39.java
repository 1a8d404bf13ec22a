/*
 * Opens the connected-users dialog for the toolbar's session, modal over the appliance window.
 * Before that, it may start a PanelToolbarNormal$39$1 helper thread, depending on
 * PanelToolbar.skipGuards, the operating system and auto adjust support.
 */
package com.valtarex.video;

import com.valtarex.lib.util.OS;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PanelToolbarNormal$39
         implements ActionListener
{
   private final PanelToolbarNormal toolbar;

   PanelToolbarNormal$39(PanelToolbarNormal localpaneltoolbarnormal)
   {
      toolbar = localpaneltoolbarnormal;
   }


   public void actionPerformed(ActionEvent e)
   {
      boolean skip = PanelToolbar.skipGuards ;
      // startHelper starts as the Linux check. Without skipGuards, Linux or Solaris replaces it
      // with isAutoAdjustSupported and any other OS leaves it false. With skipGuards, the helper
      // starts on Linux only, whatever the support.
      boolean startHelper = OS.isLinux();
      //--- On Linux or Solaris, start the dialog helper thread when auto adjust is supported ---
      if (!skip && (startHelper || OS.isSolaris()))
      {
         startHelper = PanelToolbarNormal.isAutoAdjustSupported(toolbar);
      }
      if (startHelper)
      {
         // The helper starts before the dialog because a modal setVisible(true) blocks this
         // handler until the dialog is closed.
         new Thread(new PanelToolbarNormal$39$1(this)).start();
      }
      // The owner is the appliance window cast to Frame, so that window must be a Frame at run
      // time or the cast throws ClassCastException.
      JDialogConnectedUsers connectedUsersDialog = new JDialogConnectedUsers((Frame)toolbar.session.getApplianceWindow(), toolbar.session, PanelToolbarNormal.getConnectedUsers(toolbar));
      connectedUsersDialog.setModal(true);
      connectedUsersDialog.setVisible(true);
   }
}
