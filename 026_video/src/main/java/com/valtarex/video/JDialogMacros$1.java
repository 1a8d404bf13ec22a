/*
 * Forwards close button clicks to jButtonClose_actionPerformed, which hides the dialog and then
 * disposes of it.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogMacros$1
    implements ActionListener
{

  JDialogMacros$1(JDialogMacros jdialogmacros)
  {
    super();
    dialog = jdialogmacros;
  }

  public void actionPerformed(ActionEvent e)
  {
    dialog.jButtonClose_actionPerformed(e);
  }

  private final JDialogMacros dialog;
}
