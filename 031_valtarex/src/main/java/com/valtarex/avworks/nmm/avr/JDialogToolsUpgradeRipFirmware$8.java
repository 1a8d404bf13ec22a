package com.valtarex.avworks.nmm.avr;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table cell renderer that draws every cell with the table's colors and no focus border, so selection is not shown.
 */
class JDialogToolsUpgradeRipFirmware$8 extends DefaultTableCellRenderer
{    
    /**
     * The dialog this renderer belongs to.
     */
    final JDialogToolsUpgradeRipFirmware dialog;

    JDialogToolsUpgradeRipFirmware$8(JDialogToolsUpgradeRipFirmware dialog)
    {
        super();
        this.dialog = dialog;
    }

    @Override
    public Component getTableCellRendererComponent(
        JTable table, 
        Object value, 
        boolean isSelected, 
        boolean hasFocus,
        int row, 
        int column)
    {
        DefaultTableCellRenderer c = (DefaultTableCellRenderer)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        c.setOpaque(true);
        c.setBorder(noFocusBorder);
        c.setBackground(table.getBackground());
        c.setForeground(table.getForeground());
        return c;
    }
}
