/*
 * Forwards the OK button's action to JDialogModifyCustomField.jButtonOk_actionPerformed, the same
 * method Enter reaches through JDialogModifyCustomField$KeyAdapterDialog.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogModifyCustomField$ButtonOkActionAdapter
  implements ActionListener
{
  final JDialogModifyCustomField adaptee;

  JDialogModifyCustomField$ButtonOkActionAdapter(JDialogModifyCustomField adaptee)
  {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    this.adaptee.jButtonOk_actionPerformed();
  }
}
