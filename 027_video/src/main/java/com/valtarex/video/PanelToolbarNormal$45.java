/*
 * Switches the appliance window into single cursor mode on every click. The toolbar is hidden
 * first unless PanelToolbar.skipGuards is set or the toolbar is lockedInPlace.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PanelToolbarNormal$45
         implements ActionListener
{
   private final PanelToolbarNormal toolbar;

   PanelToolbarNormal$45(PanelToolbarNormal localpaneltoolbarnormal)
   {
      toolbar = localpaneltoolbarnormal;
   }


   public void actionPerformed(ActionEvent e)
   {
      if (!PanelToolbar.skipGuards && !toolbar.lockedInPlace)
      {
         toolbar.hideToolbar(true);
      }
      (toolbar.session.getApplianceWindow()).activateSingleCursorMode(true);
   }
}
