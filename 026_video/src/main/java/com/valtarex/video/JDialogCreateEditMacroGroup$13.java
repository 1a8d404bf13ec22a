/*
 * Hands each selection change of the in-group list to jListMacrosInGroup_valueChanged, which works
 * out whether the move up, move down and remove buttons are enabled.
 */
package com.valtarex.video;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class JDialogCreateEditMacroGroup$13 implements ListSelectionListener
{
  private final JDialogCreateEditMacroGroup owner;

  JDialogCreateEditMacroGroup$13(JDialogCreateEditMacroGroup owner)
  {
    this.owner = owner;
  }

  public void valueChanged(ListSelectionEvent event)
  {
    this.owner.jListMacrosInGroup_valueChanged(event);
  }
}
