/*
 * Forwards the Help button's action to JDialogModifyCustomField.jButtonHelp_actionPerformed on the
 * dialog passed to the constructor, without using the event itself.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogModifyCustomField$ButtonHelpActionAdapter
  implements ActionListener
{
  final JDialogModifyCustomField adaptee;

  JDialogModifyCustomField$ButtonHelpActionAdapter(JDialogModifyCustomField adaptee)
  {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    this.adaptee.jButtonHelp_actionPerformed();
  }
}
