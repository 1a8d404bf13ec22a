/*
 * Forwards help button clicks to jButtonHelp_actionPerformed; jbInit attaches this listener only
 * when a non-empty help topic was supplied.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogMacros$2
    implements ActionListener
{

  JDialogMacros$2(JDialogMacros jdialogmacros)
  {
    super();
    dialog = jdialogmacros;
  }

  public void actionPerformed(ActionEvent e)
  {
    dialog.jButtonHelp_actionPerformed(e);
  }

  private final JDialogMacros dialog;
}
