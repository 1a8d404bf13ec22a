/*
 * Forwards list selection changes to jListMacros_valueChanged, which recomputes which buttons are
 * enabled unless a deletion is still in progress.
 */
package com.valtarex.video;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class JDialogMacros$8
    implements ListSelectionListener
{

  JDialogMacros$8(JDialogMacros jdialogmacros)
  {
    super();
    dialog = jdialogmacros;
  }

  public void valueChanged(ListSelectionEvent e)
  {
    dialog.jListMacros_valueChanged(e);
  }

  private final JDialogMacros dialog;
}
