/*
 * Gives keyboard focus back to the appliance panel of the given window each time the mouse is
 * clicked on the component this listener is registered with.
 */
package com.valtarex.video;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class AppliancePanelMouseAdapter extends MouseAdapter
{
   AppliancePanelMouseAdapter(ApplianceWindow2 jFrame)
   {
      super();
      this.jFrame = jFrame;
   }

   @Override
   public void mouseClicked(MouseEvent e)
   {
      ApplianceWindow2.getAppliancePanelOf(jFrame).
         getPanelAppliance().requestFocusInWindow();
   }

   final ApplianceWindow2 jFrame;
}
