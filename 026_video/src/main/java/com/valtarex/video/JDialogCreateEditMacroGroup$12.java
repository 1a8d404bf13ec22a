/*
 * Passes every mouse click on the in-group list to jListMacrosInGroup_mouseClicked, where a double
 * click moves the selected macros back to the available list.
 */
package com.valtarex.video;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class JDialogCreateEditMacroGroup$12 extends MouseAdapter
{
  private final JDialogCreateEditMacroGroup owner;

  JDialogCreateEditMacroGroup$12(JDialogCreateEditMacroGroup owner)
  {
    this.owner = owner;
  }

  public void mouseClicked(MouseEvent event)
  {
    this.owner.jListMacrosInGroup_mouseClicked(event);
  }
}
