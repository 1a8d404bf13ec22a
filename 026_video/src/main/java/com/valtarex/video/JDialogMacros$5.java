/*
 * Forwards edit button clicks to jButtonEdit_actionPerformed, which edits the selected macro in a
 * modal dialog and replaces its entry on OK.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogMacros$5
    implements ActionListener
{

  JDialogMacros$5(JDialogMacros jdialogmacros)
  {
    super();
    dialog = jdialogmacros;
  }

  public void actionPerformed(ActionEvent e)
  {
    dialog.jButtonEdit_actionPerformed(e);
  }

  private final JDialogMacros dialog;
}
