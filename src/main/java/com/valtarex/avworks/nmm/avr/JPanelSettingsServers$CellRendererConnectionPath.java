/*
 * Draws connection-path cells as blue plain text after an icon, and underlines the text while the
 * pointer is over it. The mouse listener supplies the hovered row, column and point, and
 * getTableCellRendererComponent records which cell is being drawn. When the two match and the
 * point lies inside the text area, paintComponent draws the underline, sets a tooltip and raises
 * mouseOverCellText for the listener to read. A single component is reused for every cell, so its
 * row and column always describe the latest call.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.AVWorksBranding;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class JPanelSettingsServers$CellRendererConnectionPath extends DefaultTableCellRenderer
{
  /**
   * Starts at (-1, -1), so no cell counts as hovered before the first mouse move.
   */
  private Point mousePoint = new Point(-1, -1);
  private int mouseRow = -1;
  private int mouseColumn = -1;
  /**
   * Records the cell most recently configured. paintComponent compares these with mouseRow and
   * mouseColumn because the same component paints every cell.
   */
  private int row = 0; private int column = 0;

  private boolean mouseOverCellText = false;
  private ImageIcon icon = null;
  final JPanelSettingsServers servers;

  private static final String[] strings = {
    decode(""), decode(""), decode("")
  };

  // Reverses the XOR obfuscation of the string constants.
  private static String decode(String s)
  {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0: key = 24; break;
        case 1: key = 11; break;
        case 2: key = 108; break;
        case 3: key = 117; break;
        default: key = 65; break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  /**
   * With mode 0, a String value is shown as is, while a ConnectionPathInfo or any other value is
   * shown through toString(). Every path sets the shared icon and records row and col before
   * returning this reused component.
   */
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col)
  {
    int i = AmpControllerAvr.mode;
    boolean typeMatches = value instanceof String;
    if (i == 0) {
      if (typeMatches)
      {
        setText((String)value);
        if (i == 0) {
          setIcon(icon);
          this.row = row; this.column = col;

          return this;
        }
      }
      typeMatches = value instanceof JPanelSettingsServers$ConnectionPathInfo;
    }

    if (typeMatches) {
      setText(((JPanelSettingsServers$ConnectionPathInfo)value).toString());

      if (i != 0)
      {
        setText(value.toString());
      }
    }
    else
    {
      setText(value.toString());
    }

    setIcon(icon);
    this.row = row; this.column = col;

    return this;
  }

  public void paintComponent(Graphics g)
  {
    int i = AmpControllerAvr.mode;
    super.paintComponent(g);

    FontMetrics metrics = getFontMetrics(getFont());

    Rectangle bounds = getBounds();
    getText();

    // The text starts 5 pixels after the icon, so this step needs an icon to be set. For example,
    // a 16-pixel icon and text 40 pixels wide give textStart 21 and textEnd 61.
    int textStart = 
      getIcon().getIconWidth() + 5;

    int top = bounds.y;
    int height = metrics.getHeight() + 2;

    int textEnd = 
      textStart + metrics.stringWidth(getText());

    // height - top + bounds.y reduces to height. The hit area therefore spans x from 0 to textEnd,
    // and runs from the cell's top down one text line plus 2 pixels.
    Rectangle textArea = new Rectangle(0, top, textEnd, height - top + bounds.y);

    // With mode 0 painting stops here for empty text or for any cell other than the hovered row
    // and column.
    int value = getText().length();
    if (i == 0) {
      if (value <= 0)
        return;
      value = this.row;
    }
    int expected = this.mouseRow;
    if (i == 0) {
      if (value != expected)
        return;
      value = this.column;
      expected = this.mouseColumn;
    }
    if (value != expected)
      return;

    boolean overText = textArea.contains(this.mousePoint);

    if (overText) {
      // The underline sits 3 pixels above the bottom of the hit area, which places it just under
      // the first text line.
      g.drawLine(textStart, textArea.height - 3, textEnd, textArea.height - 3);

      setToolTipText(AVWorksBranding.getString(strings[0], 
        JPanelSettingsServers.resources
        .getString(strings[1])));

      // The flag is only raised here. The mouse listener clears it after reading it.
      this.mouseOverCellText = true;
    }
  }

  /**
   * Used to clear the hover cell without replacing the stored point.
   */
  public void setMouseOverRowCol(int row, int col)
  {
    this.mouseRow = row;
    this.mouseColumn = col;
  }

  public void setMouseOverRowCol(int row, int col, Point p) {
    this.mouseRow = row;
    this.mouseColumn = col;
    this.mousePoint = p;
  }

  public boolean isMouseOverCellText() {
    return this.mouseOverCellText;
  }

  public void setMouseOverCellText(boolean val) {
    this.mouseOverCellText = val;
  }

  /**
   * Uses blue, non-bold text and loads the icon once, so all cells share it.
   */
  public JPanelSettingsServers$CellRendererConnectionPath(JPanelSettingsServers servers)
  {
    super();
    this.servers = servers;

    setForeground(Color.blue);

    setFont(getFont().deriveFont(Font.PLAIN));

    this.icon = AVWorksBranding.getImage(strings[2], null);
  }
}
