/*
 * Renders the cells of the session table. In mode 0, an ImageIcon value is drawn as an icon with
 * no text, and any other non-null value as its toString text. Every cell in mode 0 also loses the
 * focus border and is left-aligned.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

class JPanelStatusAvr$SessionTableCellRenderer extends DefaultTableCellRenderer
{
  final JPanelStatusAvr owner;

  JPanelStatusAvr$SessionTableCellRenderer(JPanelStatusAvr panel)
  {
    this.owner = panel;
  }

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
  {
    int i = AmpControllerAvr.mode;
    // The superclass call sets the selection colours and the default text first, so the overrides
    // below only adjust icon, text, border and alignment.
    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    if (i == 0) {
      if (value != null)
        if ((value instanceof ImageIcon))
        {
          setIcon((ImageIcon)value);
          setText("");
          if (i != 0) {
            setIcon(null);
            setText(value.toString());
          }
        }
        else {
          setIcon(null);
          setText(value.toString());
        }
      // noFocusBorder keeps a focused cell from being outlined, so focus does not show inside the
      // table.
      setBorder(noFocusBorder);
      setHorizontalAlignment(SwingConstants.LEFT);
    }
    return this;
  }
}
