/*
 * Fills the firmware upgrade dialog's primary and secondary server fields with the given texts,
 * switches its card panel to the card named cardName, re-enables the dialog and focuses the
 * primary field. The card name is unmasked once, when the class initializes.
 */
package com.valtarex.avworks.nmm.avr;

class JDialogUpgradeApplianceFirmware$ServerFieldsRunnable
  implements Runnable
{
  final String primaryText;
  final String secondaryText;
  final JDialogUpgradeApplianceFirmware dialog;
  private static final String cardName;

  static {
    // XOR-decode the card name
    char[] chars = "".toCharArray();
    for (int index = 0; index < chars.length; index++) {
      chars[index] = (char) (chars[index] ^ (index % 5 != 0 ? index % 5 != 1 ? index % 5 != 2 ? index % 5 != 3 ? 12 : 81 : 17 : 119 : 22));
    }
    cardName = new String(chars).intern();
  }

  JDialogUpgradeApplianceFirmware$ServerFieldsRunnable(JDialogUpgradeApplianceFirmware dialog, String primaryText, String secondaryText)
  {
    this.dialog = dialog;this.primaryText = primaryText;this.secondaryText = secondaryText;
  }
  
  public void run()
  {
    this.dialog.primaryTextField.setText(this.primaryText);
    this.dialog.secondaryTextField.setText(this.secondaryText);
    // cardName must match the name under which that card was added to cardPanel; CardLayout
    // ignores an unknown name and keeps the current card.
    this.dialog.cardLayout.show(this.dialog.cardPanel, cardName);
    this.dialog.enableDialog(true);
    this.dialog.primaryTextField.requestFocus();
  }
}
