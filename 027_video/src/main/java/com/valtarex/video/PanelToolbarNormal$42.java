/*
 * Shows the session's manual video adjust dialog while the video queue's sleep time is
 * deactivated, and turns it back on afterwards. Before the dialog, it disables the current tool
 * button if there is one and may start a PanelToolbarNormal$42$1 helper thread.
 */
package com.valtarex.video;

import com.valtarex.lib.util.OS;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PanelToolbarNormal$42
         implements ActionListener
{
   private final PanelToolbarNormal toolbar;

   PanelToolbarNormal$42(PanelToolbarNormal localpaneltoolbarnormal)
   {
      toolbar = localpaneltoolbarnormal;
   }


   public void actionPerformed(ActionEvent e)
   {
      boolean skip = PanelToolbar.skipGuards ;
      // This pairs with setVideoQueueSleepTimeActivated at the end. If displayManualVideoAdjustDlg
      // throws, that second call is not reached.
      PanelToolbarNormal.getVideoQueue(toolbar).setVideoQueueSleepTimeDeactivated();

      int toolIndex = PanelToolbarNormal.getToolIndex(toolbar);
      boolean startHelper;
      if (!skip)
      {
         // A negative index means there is no current tool, so no button is disabled. The index is
         // fetched again for the array access.
         if (toolIndex >= 0)
         {
            // Disable the current tool button.
            toolbar.toolbarButtons[PanelToolbarNormal.getToolIndex(toolbar)].setEnabled(false);
         }
         // On Linux or Solaris, start the dialog helper thread when auto adjust is supported
         startHelper = (OS.isLinux() || OS.isSolaris()) && PanelToolbarNormal.isAutoAdjustSupported(toolbar);
      }
      else
      {
         // With skipGuards set, the helper starts for any index other than 0, including -1, and
         // the OS is not checked.
         startHelper = toolIndex != 0;
      }

      if (startHelper)
      {
         // The helper starts before displayManualVideoAdjustDlg so that it runs alongside the
         // dialog call.
         new Thread(new PanelToolbarNormal$42$1(this)).start();
      }
      toolbar.session.displayManualVideoAdjustDlg();
      PanelToolbarNormal.getVideoQueue(toolbar).setVideoQueueSleepTimeActivated();
   }
}
