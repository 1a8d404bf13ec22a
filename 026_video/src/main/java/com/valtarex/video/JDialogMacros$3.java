/*
 * Forwards run button clicks to jButtonRun_actionPerformed, which sends the selected macro's
 * keystrokes through the session.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogMacros$3
    implements ActionListener
{

  JDialogMacros$3(JDialogMacros jdialogmacros)
  {
    super();
    dialog = jdialogmacros;
  }

  public void actionPerformed(ActionEvent e)
  {
    
    dialog.jButtonRun_actionPerformed(e);
    
  } 

  private final JDialogMacros dialog;
}
