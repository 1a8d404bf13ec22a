/*
 * Relays every selection change in the macros list to JDialogMacros.onSelectionChanged, including
 * events that are still adjusting.
 */
package com.valtarex.video;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class MacrosSelectionListener
  implements ListSelectionListener
{
  final JDialogMacros dialog;
  
  MacrosSelectionListener(JDialogMacros dialog)
  {
    this.dialog = dialog;
  }
  
  public void valueChanged(ListSelectionEvent e)
  {
    dialog.onSelectionChanged(e);
  }
}
