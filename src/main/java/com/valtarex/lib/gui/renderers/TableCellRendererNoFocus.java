package com.valtarex.lib.gui.renderers;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A table cell renderer that never draws the focus border around the focused cell.
 */
public class TableCellRendererNoFocus extends DefaultTableCellRenderer
{
    public TableCellRendererNoFocus()
    {
        super();
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                   boolean hasFocus, int row, int column)
    {
        return super.getTableCellRendererComponent(table, value, isSelected, false, row, column);
    }
}
