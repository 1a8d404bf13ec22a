/*
 * Builds a non-focusable combo box whose items are KeyStroke objects parsed from one delimited
 * action string, and sizes its drop-down to match. The constructor splits the string and tests
 * each entry against a fixed sequence of prefixes. A matching entry either stores a bound (x, y,
 * width or height) or appends a KeyStroke whose two numeric arguments depend on which prefix
 * matched. The model and bounds are applied only after the loop, so bound entries may appear
 * anywhere in the string, and a popup listener calls PopupMenuWillBecomeVisible each time the list
 * opens.
 */
package com.valtarex.video;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.awt.Dimension;

import javax.accessibility.Accessible;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class JDialogCreateEditMacro$JComboBoxSunKeys extends JComboBox
{
  /**
   * Position and size passed to setBounds once parsing ends; they keep the defaults 0, 0, 70 and
   * 20 unless the action string overrides them.
   */
  int boundsX;
  int boundsY;
  int boundsWidth;
  int boundsHeight;
  /**
   * Receives every KeyStroke in entry order and becomes the combo's model at the end of the
   * constructor.
   */
  DefaultComboBoxModel keyStrokeModel;
  /**
   * Owning dialog, taken from the constructor argument.
   */
  private final JDialogCreateEditMacro macroDialog;

  private JDialogCreateEditMacro$JComboBoxSunKeys(JDialogCreateEditMacro dialog, String actions)
    throws ExceptionRequestFailed
  {
    String sunKeys;
    int i;
    this.boundsX = 0;
    this.boundsY = 0;
    this.boundsWidth = 70;
    this.boundsHeight = 20;

    this.keyStrokeModel = new DefaultComboBoxModel();

    this.macroDialog = dialog;
    // String.split treats the decoded separator as a regular expression and drops trailing empty
    // entries.
    String[] keys = actions.split(unscramble(""));

    for (i = 0; i < keys.length; i++)
    {
      sunKeys = keys[i];
      String s;
      if (PanelToolbar.skipGuards)
      {
        // with the guard flag set only the first entry is read, without resource lookup
        if (sunKeys.startsWith(unscramble("")))
          this.keyStrokeModel.addElement(new KeyStroke(2, 102, sunKeys.substring(12).trim()));
        // This break runs whether or not the first entry matched, so later entries, including any
        // bounds, are skipped and the defaults stay.
        break;
      }
      // Prefixes are tested in this order and only the first match counts, so an entry that fits
      // two prefixes goes to the earlier branch.
      if (sunKeys.startsWith(unscramble("")))
      {
        // Drops the first two characters and hands the rest to Integer without trimming, so spaces
        // or a non-number raise NumberFormatException, rethrown as ExceptionRequestFailed, which
        // ends the whole constructor; a two-character prefix followed by 15 sets boundsX to 15.
        s = sunKeys.substring(2);
        try
        {
          this.boundsX = new Integer(s).intValue();
        }
        catch (NumberFormatException e)
        {
          throw new ExceptionRequestFailed(unscramble(""));
        }
      }
      else if (sunKeys.startsWith(unscramble("")))
      {
        s = sunKeys.substring(2);
        try
        {
          this.boundsY = new Integer(s).intValue();
        }
        catch (NumberFormatException e)
        {
          throw new ExceptionRequestFailed(unscramble(""));
        }
      }
      else if (sunKeys.startsWith(unscramble("")))
      {
        // Width entries skip six characters and height entries seven; parsing and failure follow
        // the same rule as the x and y branches.
        s = sunKeys.substring(6);
        try
        {
          this.boundsWidth = new Integer(s).intValue();
        }
        catch (NumberFormatException e)
        {
          throw new ExceptionRequestFailed(unscramble(""));
        }
      }
      else if (sunKeys.startsWith(unscramble("")))
      {
        s = sunKeys.substring(7);
        try
        {
          this.boundsHeight = new Integer(s).intValue();
        }
        catch (NumberFormatException e)
        {
          throw new ExceptionRequestFailed(unscramble(""));
        }
      }
      else if (sunKeys.startsWith(unscramble("")))
      {
        // Each KeyStroke branch cuts off a fixed count of leading characters and trims the
        // remainder to get the label key.
        String key = sunKeys.substring(14).trim();
        // Labels starting with the resource marker are replaced by the dialog's resource value;
        // Properties.getProperty returns null for an unknown key, and that null goes to KeyStroke
        // unchanged.
        if (key.startsWith(unscramble("")))
          key = JDialogCreateEditMacro.getResources().getProperty(key);
        // The branches below differ only in how many characters they cut and the two numbers
        // passed to KeyStroke; the two 120 branches are the only ones whose first argument is not
        // 2, using 0 and 1.
        KeyStroke stroke = new KeyStroke(2, 116, key);
        this.keyStrokeModel.addElement(stroke);
      }
      else if (sunKeys.startsWith(unscramble("")))
      {
        String key = sunKeys.substring(11).trim();
        if (key.startsWith(unscramble("")))
          key = JDialogCreateEditMacro.getResources().getProperty(key);
        KeyStroke stroke = new KeyStroke(2, 117, key);
        this.keyStrokeModel.addElement(stroke);
      }
      else if (sunKeys.startsWith(unscramble("")))
      {
        String key = sunKeys.substring(11).trim();
        if (key.startsWith(unscramble("")))
          key = JDialogCreateEditMacro.getResources().getProperty(key);
        KeyStroke stroke = new KeyStroke(2, 118, key);
        this.keyStrokeModel.addElement(stroke);
      }
      else if (sunKeys.startsWith(unscramble("")))
      {
        String key = sunKeys.substring(13).trim();
        if (key.startsWith(unscramble("")))
          key = JDialogCreateEditMacro.getResources().getProperty(key);
        KeyStroke stroke = new KeyStroke(2, 119, key);
        this.keyStrokeModel.addElement(stroke);
      }
      else if (sunKeys.startsWith(unscramble("")))
      {
        String key = sunKeys.substring(16).trim();
        if (key.startsWith(unscramble("")))
          key = JDialogCreateEditMacro.getResources().getProperty(key);
        KeyStroke stroke = new KeyStroke(0, 120, key);
        this.keyStrokeModel.addElement(stroke);
      }
      else if (sunKeys.startsWith(unscramble("")))
      {
        String key = sunKeys.substring(18).trim();
        if (key.startsWith(unscramble("")))
          key = JDialogCreateEditMacro.getResources().getProperty(key);
        KeyStroke stroke = new KeyStroke(1, 120, key);
        this.keyStrokeModel.addElement(stroke);
      }
      else if (sunKeys.startsWith(unscramble("")))
      {
        String key = sunKeys.substring(12).trim();
        if (key.startsWith(unscramble("")))
          key = JDialogCreateEditMacro.getResources().getProperty(key);
        KeyStroke stroke = new KeyStroke(2, 121, key);
        this.keyStrokeModel.addElement(stroke);
      }
      else if (sunKeys.startsWith(unscramble("")))
      {
        String key = sunKeys.substring(11).trim();
        if (key.startsWith(unscramble("")))
          key = JDialogCreateEditMacro.getResources().getProperty(key);
        KeyStroke stroke = new KeyStroke(2, 122, key);
        this.keyStrokeModel.addElement(stroke);
      }
      else if (sunKeys.startsWith(unscramble("")))
      {
        String key = sunKeys.substring(10).trim();
        if (key.startsWith(unscramble("")))
          key = JDialogCreateEditMacro.getResources().getProperty(key);
        KeyStroke stroke = new KeyStroke(2, 123, key);
        this.keyStrokeModel.addElement(stroke);
      }
      else if (sunKeys.startsWith(unscramble("")))
      {
        String key = sunKeys.substring(11).trim();
        if (key.startsWith(unscramble("")))
          key = JDialogCreateEditMacro.getResources().getProperty(key);
        KeyStroke stroke = new KeyStroke(2, 124, key);
        this.keyStrokeModel.addElement(stroke);
      }
      else if (sunKeys.startsWith(unscramble("")))
      {
        String key = sunKeys.substring(12).trim();
        if (key.startsWith(unscramble("")))
          key = JDialogCreateEditMacro.getResources().getProperty(key);
        KeyStroke stroke = new KeyStroke(2, 125, key);
        this.keyStrokeModel.addElement(stroke);
      }
      else if (sunKeys.startsWith(unscramble("")))
      {
        String key = sunKeys.substring(11).trim();
        if (key.startsWith(unscramble("")))
          key = JDialogCreateEditMacro.getResources().getProperty(key);
        KeyStroke stroke = new KeyStroke(2, 126, key);
        this.keyStrokeModel.addElement(stroke);
      }
      else if (sunKeys.startsWith(unscramble("")))
      {
        String key = sunKeys.substring(11).trim();
        if (key.startsWith(unscramble("")))
          key = JDialogCreateEditMacro.getResources().getProperty(key);
        KeyStroke stroke = new KeyStroke(2, 127, key);
        this.keyStrokeModel.addElement(stroke);
      }
      else if (sunKeys.startsWith(unscramble("")))
      {
        String key = sunKeys.substring(15).trim();
        if (key.startsWith(unscramble("")))
          key = JDialogCreateEditMacro.getResources().getProperty(key);
        KeyStroke stroke = new KeyStroke(2, 128, key);
        this.keyStrokeModel.addElement(stroke);
      }
      else if (sunKeys.startsWith(unscramble("")))
      {
        String key = sunKeys.substring(17).trim();
        if (key.startsWith(unscramble("")))
          key = JDialogCreateEditMacro.getResources().getProperty(key);
        KeyStroke stroke = new KeyStroke(2, 129, key);
        this.keyStrokeModel.addElement(stroke);
      }
      else if (sunKeys.startsWith(unscramble("")))
      {
        String key = sunKeys.substring(12).trim();
        if (key.startsWith(unscramble("")))
          key = JDialogCreateEditMacro.getResources().getProperty(key);
        // Passes the same first two arguments as the guarded path above, so both paths create
        // matching items for this prefix.
        KeyStroke stroke = new KeyStroke(2, 102, key);
        this.keyStrokeModel.addElement(stroke);
      }
    }

    setModel(this.keyStrokeModel);
    // Applied after the loop, so when a bound entry repeats the last value read wins.
    setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
    setVisible(true);
    // The combo cannot take keyboard focus.
    setFocusable(false);
    repaint();

    // Only the will-become-visible event does work; cancel and hide are left empty.
    addPopupMenuListener(new PopupMenuListener()
    {
      public void popupMenuCanceled(PopupMenuEvent e)
      {
      }

      public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
      {
      }

      public void popupMenuWillBecomeVisible(PopupMenuEvent e)
      {
        PopupMenuWillBecomeVisible(e);
      }
    });
  }

  /**
   * Reads the popup as the first accessible child of the combo's UI and returns early if it is not
   * a JPopupMenu, unless skipGuards is set. The popup's first component is then treated as the
   * scroll pane and given the combo's preferred width with its own preferred height, so a combo 70
   * wide over a list 120 high gives 70 by 120. The horizontal bar is set to never (31) and the
   * vertical to as needed (20).
   */
  public void PopupMenuWillBecomeVisible(PopupMenuEvent e)
  {
    JComboBox combo = (JComboBox)e.getSource();
    Accessible comp = combo.getUI().getAccessibleChild(combo, 0);
    if ((!(comp instanceof JPopupMenu)) && (!PanelToolbar.skipGuards))
      return;
    JPopupMenu popup = (JPopupMenu)comp;
    JComponent scrollPane = (JComponent)popup.getComponent(0);
    Dimension size = new Dimension();
    size.width = combo.getPreferredSize().width;
    size.height = scrollPane.getPreferredSize().height;
    // Setting preferred, minimum and maximum to the same size keeps the layout from stretching the
    // list wider than the combo.
    scrollPane.setPreferredSize(size);
    scrollPane.setMinimumSize(size);
    scrollPane.setMaximumSize(size);
    if (!PanelToolbar.skipGuards)
    {
      // With the guard on, a pane of any other type ends the method before either scroll policy is
      // set.
      if (!(scrollPane instanceof JScrollPane))
        return;
      ((JScrollPane)scrollPane).setHorizontalScrollBarPolicy(31);
    }
    ((JScrollPane)scrollPane).setVerticalScrollBarPolicy(20);
  }

  /**
   * Package-visible constructor that forwards to the private one; the third argument is ignored
   * and the keyboard panel passes null.
   */
  JDialogCreateEditMacro$JComboBoxSunKeys(JDialogCreateEditMacro dialog, String actions, JDialogCreateEditMacro$1 unused)
    throws ExceptionRequestFailed
  {
    this(dialog, actions);
  }

  /**
   * Reverses a per-character XOR whose key repeats every five positions: 106, 33, 112, 47, 47. The
   * output has the input's length, and index 7 uses 7 % 5 = 2, so key 112; applying it twice
   * returns the input.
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
        key = 106;
        break;
      case 1:
        key = 33;
        break;
      case 2:
        key = 112;
        break;
      case 3:
        key = 47;
        break;
      default:
        key = 47;
        break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars);
  }
}
