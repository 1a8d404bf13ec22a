/*
 * Forwards the global view radio button's action to jRadioButtonViewGlobal_actionPerformed, which
 * refills the list with global macros only; it is attached only when the application code is 2.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogMacros$11
    implements ActionListener
{

  JDialogMacros$11(JDialogMacros jdialogmacros)
  {
    super();
    dialog = jdialogmacros;
  }

  public void actionPerformed(ActionEvent e)
  {
    dialog.jRadioButtonViewGlobal_actionPerformed(e);
  }

  private final JDialogMacros dialog;
}
