/*
 * Forwards the Cancel button's action to JDialogModifyCustomField.jButtonCancel_actionPerformed;
 * Escape reaches the same method through JDialogModifyCustomField$KeyAdapterDialog.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogModifyCustomField$ButtonCancelActionAdapter
  implements ActionListener
{
  final JDialogModifyCustomField adaptee;

  JDialogModifyCustomField$ButtonCancelActionAdapter(JDialogModifyCustomField adaptee)
  {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    this.adaptee.jButtonCancel_actionPerformed();
  }
}
