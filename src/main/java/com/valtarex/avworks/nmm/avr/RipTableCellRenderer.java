/*
 * Renders rip table cells. When mode is 0, ImageIcon values are drawn as a left-aligned icon with
 * no text, and other values are drawn as left-aligned text with no icon. Every cell loses the
 * focus border.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

class RipTableCellRenderer extends DefaultTableCellRenderer {
    RipTableCellRenderer(final JPanelRipsSettings settings) {
        super();
        this.settings = settings;
    }

    @Override
    public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
        final int iMode = AmpControllerAvr.mode;
        // The superclass call applies the selection colours and the default text before they are
        // overridden below.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        this.setBorder(DefaultTableCellRenderer.noFocusBorder);
        if (iMode == 0) {
            // icons are shown without text
            if (value instanceof ImageIcon) {
                this.setHorizontalAlignment(SwingConstants.LEFT);
                this.setIcon((ImageIcon)value);
                this.setText("");
                if (iMode == 0) {
                    return this;
                }
            }
            this.setHorizontalAlignment(SwingConstants.LEFT);
            // Swing reuses the one renderer component for every cell, so without clearing the
            // icon, a text cell drawn after an icon cell would still show the old icon.
            this.setIcon(null);

        }
        // A null cell value throws NullPointerException here.
        this.setText(value.toString());
        return this;
    }

    final JPanelRipsSettings settings;

    // End of RipTableCellRenderer Class
}
