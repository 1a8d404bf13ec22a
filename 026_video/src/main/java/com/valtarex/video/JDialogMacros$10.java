/*
 * Forwards the local view radio button's action to jRadioButtonViewLocal_actionPerformed, which
 * refills the list with local macros only; it is attached only when the session's application code
 * is 2.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogMacros$10
    implements ActionListener
{

  JDialogMacros$10(JDialogMacros jdialogmacros)
  {
    super();
    dialog = jdialogmacros;
  }

  public void actionPerformed(ActionEvent e)
  {
    dialog.jRadioButtonViewLocal_actionPerformed(e);
  }

  private final JDialogMacros dialog;
}
