/*
 * Forwards copy button clicks to jButtonCopy_actionPerformed, which opens a modal copy dialog and
 * reloads every macro when OK is pressed.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogMacros$7
    implements ActionListener
{

  JDialogMacros$7(JDialogMacros jdialogmacros)
  {
    super();
    dialog = jdialogmacros;
  }

  public void actionPerformed(ActionEvent e)
  {
    dialog.jButtonCopy_actionPerformed(e);
  }

  private final JDialogMacros dialog;
}
