/*
 * Draws each row of both macro lists as a freshly built label showing the macro's name, with white
 * text on blue for selected rows and black on white otherwise. Only when the owning dialog's
 * session reports application 2 is an icon looked up as a class resource, through separate lookups
 * for global and local macros; otherwise the label has no icon. The class used as the lookup base
 * is loaded once and cached in the dialog's shared static field. A value that is not a
 * KeyboardMacro produces null instead of a component.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.Color;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class JDialogCreateEditMacroGroup$RendererListBoxIcon extends JLabel
  implements ListCellRenderer
{
  private final JDialogCreateEditMacroGroup owner;

  public JDialogCreateEditMacroGroup$RendererListBoxIcon(JDialogCreateEditMacroGroup owner)
  {
    this.owner = owner;
    setOpaque(true);
  }

  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
  {
    if (!(value instanceof KeyboardMacro))
      return null;

    KeyboardMacro macro = (KeyboardMacro)value;
    ImageIcon icon = null;

    int application = JDialogCreateEditMacroGroup.getSession(this.owner).getApplication();

    if (2 == application) {
      if (macro.isGlobalMacro()) {
        // global macro
        try
        {
          // rendererIconClass is loaded on first use and then reused by both branches and by every
          // renderer instance; a NullPointerException raised here is logged and the row is drawn
          // without an icon.
          icon = new ImageIcon((JDialogCreateEditMacroGroup.rendererIconClass == null
              ? (JDialogCreateEditMacroGroup.rendererIconClass = JDialogCreateEditMacroGroup.loadClass(unscramble("")))
              : JDialogCreateEditMacroGroup.rendererIconClass).getResource(unscramble("")));
        }
        catch (NullPointerException e)
        {
          Trace.logError(unscramble(""), e.getMessage(), e);
        }
      } else {
        // local macro
        try
        {
          icon = new ImageIcon((JDialogCreateEditMacroGroup.rendererIconClass == null
              ? (JDialogCreateEditMacroGroup.rendererIconClass = JDialogCreateEditMacroGroup.loadClass(unscramble("")))
              : JDialogCreateEditMacroGroup.rendererIconClass).getResource(unscramble("")));
        }
        catch (NullPointerException e)
        {
          Trace.logError(unscramble(""), e.getMessage(), e);
        }
      }
    }

    // The 2 is the horizontal alignment argument of this JLabel constructor, which is the value of
    // SwingConstants.LEFT.
    JLabel label = new JLabel(macro.getName(), icon, 2);
    label.setOpaque(true);
    label.setBackground(isSelected ? Color.blue : Color.white);
    label.setForeground(isSelected ? Color.white : Color.black);
    return label;
  }

  // Decodes the encoded string constants of this class
  private static String unscramble(String s)
  {
    // Each character is XORed with one of five keys chosen by its position modulo 5, so position 7
    // uses the key of case 2; running the method twice on a string gives back the input.
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5) {
      case 0:
        key = 101;
        break;
      case 1:
        key = 26;
        break;
      case 2:
        key = 32;
        break;
      case 3:
        key = 20;
        break;
      default:
        key = 48;
      }

      chars[i] = (char)(chars[i] ^ key);
    }

    return new String(chars);
  }
}
