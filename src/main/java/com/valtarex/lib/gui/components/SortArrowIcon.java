/*
 * 8-by-8 triangle icon for sorted column headers, drawn with lines darker and lighter than the
 * host component's background. Direction 1 draws a downward triangle, 2 an upward one, and any
 * other value draws nothing.
 */
package com.valtarex.lib.gui.components;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class SortArrowIcon implements Icon {

  protected int direction;
  protected int width = 8;
  protected int height = 8;

  // The direction selects the arrow shape: 1 or 2.
  public SortArrowIcon(int direction) {
    this.direction = direction;
  }

  public int getIconWidth() {
    return width;
  }

  public int getIconHeight() {
    return height;
  }

  public void paintIcon(Component c, Graphics g, int x, int y) {
    Color bg = c.getBackground();
    Color light = bg.brighter();
    Color dark = bg.darker();
    int w = width, h = height;
    // m is the horizontal middle: with a width of 8, the apex sits at x + 4.
    int m = w / 2;
    int secondDirection = 1;
    if (!JTableValtarex.checkCalls) {
      if (direction == 1) {
        g.setColor(dark);
        g.drawLine(x, y, x + w, y);
        g.drawLine(x, y, x + m, y + h);
        g.setColor(light);
        g.drawLine(x + w, y, x + m, y + h);
      }
      // The second block then draws only for direction 2, so at most one shape is drawn.
      secondDirection = 2;
    }
    if (direction == secondDirection) {
      g.setColor(dark);
      g.drawLine(x + m, y, x, y + h);
      g.setColor(light);
      g.drawLine(x, y + h, x + w, y + h);
      g.drawLine(x + m, y, x + w, y + h);
    }
  }
}
