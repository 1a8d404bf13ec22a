package com.valtarex.video;

import java.awt.event.KeyAdapter;

import javax.swing.DefaultSingleSelectionModel;
import javax.swing.JPopupMenu;

/**
 * The popup menu in a thumbnail title
 */
class ThumbnailPopupMenu extends JPopupMenu
{
   /**
    * Alter setVisible to remove the KeyAdapter when the menu hides
    */
   @Override
   public void setVisible(boolean bVisible)
   {
      if (!bVisible && isVisible())
      {
         // Our menu is going away so stop listening
         ((DefaultSingleSelectionModel)getSelectionModel()).clearSelection();
         getInvoker().removeKeyListener(m_keyAdapter);
         JPanelApplianceThumbnailTitle.getFocusTarget(this.owner).
            removeKeyListener(m_keyAdapter);
      }
      super.setVisible(bVisible);
   }

   public void setKeyAdapter(KeyAdapter keyAdapter)
   {
      m_keyAdapter = keyAdapter;
   }

   private ThumbnailPopupMenu(JPanelApplianceThumbnailTitle appTitlePanel)
   {
      super();
      owner = appTitlePanel;
   }

   final JPanelApplianceThumbnailTitle owner;
   KeyAdapter m_keyAdapter;
}
