/*
 * Forwards create button clicks to jButtonCreate_actionPerformed, which opens a modal editor and
 * appends the new macro when the user presses OK.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogMacros$4
    implements ActionListener
{

  JDialogMacros$4(JDialogMacros jdialogmacros)
  {
    super();
    dialog = jdialogmacros;
  }

  public void actionPerformed(ActionEvent e)
  {
    dialog.jButtonCreate_actionPerformed(e);
  }

  private final JDialogMacros dialog;
}
