/*
 * Forwards delete button clicks to jButtonDelete_actionPerformed, which asks for confirmation and
 * then removes the macro on a background thread.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogMacros$6
    implements ActionListener
{

  JDialogMacros$6(JDialogMacros jdialogmacros)
  {
    super();
    dialog = jdialogmacros;
  }

  public void actionPerformed(ActionEvent e)
  {
    dialog.jButtonDelete_actionPerformed(e);
  }

  private final JDialogMacros dialog;
}
