/*
 * Forwards the all-macros radio button's action to jRadioButtonViewAll_actionPerformed, which
 * refills the list with both local and global macros.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogMacros$9
    implements ActionListener
{

  JDialogMacros$9(JDialogMacros jdialogmacros)
  {
    super();
    dialog = jdialogmacros;
  }

  public void actionPerformed(ActionEvent e)
  {
    dialog.jRadioButtonViewAll_actionPerformed(e);
  }

  private final JDialogMacros dialog;
}
