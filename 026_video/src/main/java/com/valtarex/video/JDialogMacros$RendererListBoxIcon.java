/*
 * Draws each macro list entry as a fresh label showing the macro's name, with colors set by
 * selection state. Unless the session's application code is 1, it also adds a global or a local
 * icon. The class used to locate the icons is stored in the shared static
 * JDialogMacros.resourceClass, so later cells reuse it.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.Color;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

public class JDialogMacros$RendererListBoxIcon extends JLabel
    implements ListCellRenderer
{

  public JDialogMacros$RendererListBoxIcon(JDialogMacros jdialogmacros)
  {
    super();
    dialog = jdialogmacros;
    setOpaque(true);
  }

  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
  {
    
    // A value that is not a KeyboardMacro, null included, gets no component at all.
    if (!(value instanceof KeyboardMacro))
    {
      return null;
    }
    
    KeyboardMacro mac = (KeyboardMacro) value;
    JLabel itemForPainting = this;

    // With application code 1 the cell shows only the name.
    if (dialog.session.getApplication() != 1)
    {
      // choose an icon based on whether the macro is global or local
      ImageIcon ii = null;
      if (mac.isGlobalMacro())
      {
        String sSource = decodeString("");
        // The class is looked up once; classForName turns a missing class into
        // NoClassDefFoundError.
        if (JDialogMacros.resourceClass == null)
          JDialogMacros.resourceClass = JDialogMacros.classForName(decodeString(""));
        try
        {
          ii = new ImageIcon(JDialogMacros.resourceClass.getResource((sSource)));
        }
        catch (NullPointerException e)
        {
          // A resource that cannot be found leaves the icon null, so the label is drawn with its
          // text only.
          Trace.logError(JDialogMacros.traceSource, e.getMessage(), e);
        }
      }
      else
      {
        String sSource = decodeString("");
        if (JDialogMacros.resourceClass == null)
          JDialogMacros.resourceClass = JDialogMacros.classForName(decodeString(""));
        try
        {
          ii = new ImageIcon(JDialogMacros.resourceClass.getResource((sSource)));
        }
        catch (NullPointerException e)
        {
          Trace.logError(JDialogMacros.traceSource, e.getMessage(), e);
        }
      }
      itemForPainting = new JLabel(mac.getName(), ii, SwingConstants.LEFT);
    }
    else
    {
      itemForPainting = new JLabel(mac.getName());
    }
    
    itemForPainting.setOpaque(true);
    // Fixed colors are used, not the list's own selection colors, and cellHasFocus is never read.
    itemForPainting.setBackground((isSelected ? Color.blue : Color.white));
    itemForPainting.setForeground((isSelected ? Color.white : Color.black));
    return itemForPainting;
  }

  // Unscrambles an encoded string constant
  private static String decodeString(String s)
  {
    // Each character is XORed with a key picked by its index modulo 5, so index 7 uses the case 2
    // key; running the same pass twice returns the input.
    char[] cs = s.toCharArray();
    int length = cs.length;
    for (int i = 0; i < length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 22;
          break;
        case 1:
          key = 77;
          break;
        case 2:
          key = 7;
          break;
        case 3:
          key = 92;
          break;
        default:
          key = 24;
          break;
      }
      cs[i] = (char) (cs[i] ^ key);
    }
    return new String(cs);
  }

  private final JDialogMacros dialog;
}
