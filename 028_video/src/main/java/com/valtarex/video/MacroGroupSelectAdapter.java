package com.valtarex.video;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Passes each mouse click to the owning macro group dialog's available-item double-click handler,
 * unfiltered, with no click-count check here.
 */
final class MacroGroupSelectAdapter extends MouseAdapter
{
   MacroGroupSelectAdapter(JDialogCreateEditMacroGroup owner)
   {
      this.owner = owner;
   }

   @Override
   public void mouseClicked(MouseEvent e)
   {
      owner.onAvailableDoubleClick(e);
   }

   final JDialogCreateEditMacroGroup owner;
}
