/*
 * Fills a fixed-size keyboard panel from a Properties map. One key names the keyboard, keys with
 * one prefix become macro buttons held in a list, and keys with another prefix build the
 * key-stroke combo, which is stored on the dialog and then added here. Properties iterates in hash
 * order, so children are not added in the order written in the source. Once built, keyStateChange
 * passes each state change to the buttons in turn.
 */
package com.valtarex.video;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

class JDialogCreateEditMacro$JPanelMacroKeyboard extends JPanel
{
  private String keyName;
  /**
   * Every macro button in creation order; keyStateChange walks this list.
   */
  private Vector buttons;
  private final JDialogCreateEditMacro macroDialog;

  private JDialogCreateEditMacro$JPanelMacroKeyboard(JDialogCreateEditMacro dialog, Properties keyProps)
    throws ExceptionRequestFailed
  {
    this.keyName = "";
    this.buttons = new Vector();

    this.macroDialog = dialog;
    Enumeration enum1 = keyProps.keys();
    while (enum1.hasMoreElements())
    {
      String key = (String)enum1.nextElement();
      String actions = keyProps.getProperty(key);
      // When skipGuards is set the constructor returns on the first key, before the layout, bounds
      // and border are applied and before the map is cleared.
      if (PanelToolbar.skipGuards)
        return;
      // The name key is matched ignoring case, unlike the two prefix tests below.
      if (key.compareToIgnoreCase(unscramble("")) == 0)
      {
        this.keyName = actions.trim();
      }
      else if (key.startsWith(unscramble("")))
      {
        JDialogCreateEditMacro$JButtonMacroKey button = new JDialogCreateEditMacro$JButtonMacroKey(dialog, actions, null);
        this.buttons.add(button);
        add(button);
      }
      else if (key.startsWith(unscramble("")))
      {
        // The box is stored on the dialog first and read back for add, so the dialog and this
        // panel hold the same instance.
        JDialogCreateEditMacro._setKeyStrokesBox(dialog, new JDialogCreateEditMacro$JComboBoxSunKeys(dialog, actions, null));
        add(JDialogCreateEditMacro._getKeyStrokesBox(dialog));
      }
    }

    // A null layout leaves children at the bounds they set themselves, such as the combo's parsed
    // position.
    setLayout(null);
    setVisible(true);

    setBounds(0, 0, 577, 143);

    setBorder(new EtchedBorder());
    // Empties the caller's map, so it holds no entries once the panel exists.
    keyProps.clear();
  }

  private void keyStateChange(boolean flag, int i, int j)
  {
    for (int k = 0; k < this.buttons.size(); k++)
    {
      JDialogCreateEditMacro$JButtonMacroKey button = (JDialogCreateEditMacro$JButtonMacroKey)this.buttons.get(k);
      JDialogCreateEditMacro$JButtonMacroKey._applyKeyState(button, flag, i, j);
      // With skipGuards set only the first button receives the state.
      if (PanelToolbar.skipGuards)
        break;
    }
  }

  /**
   * Static entry point that lets the dialog reach the private keyStateChange.
   */
  static void _keyStateChange(JDialogCreateEditMacro$JPanelMacroKeyboard keyboard, boolean flag, int i, int j)
  {
    keyboard.keyStateChange(flag, i, j);
  }

  JDialogCreateEditMacro$JPanelMacroKeyboard(JDialogCreateEditMacro dialog, Properties keyProps, JDialogCreateEditMacro$1 unused)
    throws ExceptionRequestFailed
  {
    this(dialog, keyProps);
  }

  /**
   * The same repeating five-position XOR as the combo's, with keys 30, 44, 9, 94, 96.
   */
  private static String unscramble(String s)
  {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
      case 0:
        key = 30;
        break;
      case 1:
        key = 44;
        break;
      case 2:
        key = 9;
        break;
      case 3:
        key = 94;
        break;
      default:
        key = 96;
        break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars);
  }
}
