/*
 * Stamps the toolbar's last mouse time on every enter, exit, press and release over the lock
 * button. A click that is not part of a drag copies the pinned button's selected state into the
 * toolbar's lock flag, hides the toolbar, and saves the flag to the session's persistent data.
 */
package com.valtarex.video;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ToolbarLockMouseAdapter extends MouseAdapter
{
   ToolbarLockMouseAdapter(PanelToolbar panelTool)
   {
      super();
      toolbar = panelTool;
   }

   @Override
   public void mouseEntered(MouseEvent e)
   {
      PanelToolbar.setLastMouseTime(toolbar, System.currentTimeMillis());
   }

   @Override
   public void mouseExited(MouseEvent e)
   {
      PanelToolbar.setLastMouseTime(toolbar, System.currentTimeMillis());
   }

   @Override
   public void mousePressed(MouseEvent e)
   {
      PanelToolbar.setLastMouseTime(toolbar, System.currentTimeMillis());
   }

   @Override
   public void mouseReleased(MouseEvent e)
   {
      PanelToolbar.setLastMouseTime(toolbar, System.currentTimeMillis());
   }

   // Button click handler for toolbar lock button
   @Override
   public void mouseClicked(MouseEvent e)
   {

      // A click that ends a drag changes neither the lock flag nor the saved state.
      if (PanelToolbar.isDragInProgress(toolbar))
         return;

      // Lock button clicked - change pushed state
      toolbar.m_bToolbarLockedInPlace = toolbar.m_buttonPinned.isSelected();

      // The lock flag is already updated when hideToolbar is called.
      toolbar.hideToolbar();
      // Save locked state in the persistent session data
      ApplianceSessionInfo appData = toolbar.m_applianceSession.getPersistentDataReference();
      // Without persistent session data, the new lock state lives only in the toolbar field.
      if (appData != null)
         appData.setToolbarLocked(toolbar.m_bToolbarLockedInPlace);
   }

   final PanelToolbar toolbar;
}
