/*
 * Passes every mouse click on the available macros list to jListMacrosAvailable_mouseClicked,
 * which acts only on a double click by adding the selection to the group.
 */
package com.valtarex.video;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class JDialogCreateEditMacroGroup$10 extends MouseAdapter
{
  private final JDialogCreateEditMacroGroup owner;

  JDialogCreateEditMacroGroup$10(JDialogCreateEditMacroGroup owner)
  {
    this.owner = owner;
  }

  public void mouseClicked(MouseEvent event)
  {
    this.owner.jListMacrosAvailable_mouseClicked(event);
  }
}
