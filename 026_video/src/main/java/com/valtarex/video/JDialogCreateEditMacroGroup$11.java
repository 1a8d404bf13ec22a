/*
 * Hands each selection change of the available macros list to jListMacrosAvailable_valueChanged,
 * which enables the add button and clears the in-group list's selection.
 */
package com.valtarex.video;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class JDialogCreateEditMacroGroup$11 implements ListSelectionListener
{
  private final JDialogCreateEditMacroGroup owner;

  JDialogCreateEditMacroGroup$11(JDialogCreateEditMacroGroup owner)
  {
    this.owner = owner;
  }

  public void valueChanged(ListSelectionEvent event)
  {
    this.owner.jListMacrosAvailable_valueChanged(event);
  }
}
