package com.valtarex.video;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Tracks the mouse entering and leaving a toolbar button on behalf of the toolbar.
 */
final class PanelToolbar$ToolbarButton$1 extends MouseAdapter
{
   final PanelToolbar toolbar;
   final PanelToolbar$ToolbarButton button;

   PanelToolbar$ToolbarButton$1(PanelToolbar$ToolbarButton button, PanelToolbar toolbar)
   {
      super();
      this.button = button;
      this.toolbar = toolbar;
   }

   /**
    * Records the time that the mouse entered this button and marks the mouse as being over the toolbar,
    * then lets the toolbar react if its check allows it.
    */
   @Override
   public void mouseEntered(MouseEvent mouseEntryEvent)
   {
      PanelToolbar._access$102(button.toolbar, System.currentTimeMillis());
      PanelToolbar._access$202(button.toolbar, true);

      if (!PanelToolbar._access$300(button.toolbar))
      {
         return;
      }

      PanelToolbar._access$400(button.toolbar);
   }

   /**
    * Records the time that the mouse exited this button, marks the mouse as no longer being over the
    * toolbar and asks the toolbar to hide.
    */
   @Override
   public void mouseExited(MouseEvent mouseExitEvent)
   {
      PanelToolbar._access$102(button.toolbar, System.currentTimeMillis());
      PanelToolbar._access$202(button.toolbar, false);

      button.toolbar.hideToolbar();
   }
}
