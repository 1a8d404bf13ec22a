/*
 * Keeps the dialog's Access Rights button in step with the access-level combo, enabling it only
 * for one level whose text comes from the resource manager.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class JDialogAddUser$LevelItemListener implements ItemListener
{
    final JDialogAddUser dialog;
    JDialogAddUser$LevelItemListener(JDialogAddUser dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void itemStateChanged(ItemEvent e)
    {
        // The chosen item's text is compared, ignoring case, with the resource text that
        // decodedStrings names; a match enables the button and any other level disables it.
        if(!e.getItem().toString().equalsIgnoreCase(JDialogAddUser.resourceManager.getString(decodedStrings)))
        {
            dialog.accessRightsButton.setEnabled(false);
        }
        else
        {
            dialog.accessRightsButton.setEnabled(true);
        }
    }

  /**
   * Set once, in the static block below, when the class is initialised, which happens before any
   * selection event can read it.
   */
  private static final String decodedStrings;

    // XOR-decodes the obfuscated string with a repeating five-value key
    static {
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
            case 0:
                key = 110;
                break;
            case 1:
                key = 87;
                break;
            case 2:
                key = 66;
                break;
            case 3:
                key = 94;
                break;
            default:
                key = 48;
                break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        decodedStrings = new String(chars).intern();
    }
}
