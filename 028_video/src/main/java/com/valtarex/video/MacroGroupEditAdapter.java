package com.valtarex.video;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Passes each mouse click to the owning macro group dialog's group double-click handler,
 * unfiltered, with no click-count check here.
 */
final class MacroGroupEditAdapter extends MouseAdapter
{
   MacroGroupEditAdapter(JDialogCreateEditMacroGroup owner)
   {
      this.owner = owner;
   }

   @Override
   public void mouseClicked(MouseEvent e)
   {
      owner.onGroupDoubleClick(e);
   }

   final JDialogCreateEditMacroGroup owner;
}
