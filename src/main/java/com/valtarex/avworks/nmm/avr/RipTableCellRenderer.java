package com.valtarex.avworks.nmm.avr;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

class RipTableCellRenderer extends DefaultTableCellRenderer {
    RipTableCellRenderer(final JPanelRipsSettings settings1) {
        super();
        this.settings = settings1;
    }

    @Override
    public Component getTableCellRendererComponent(final JTable jtable, final Object obj, final boolean flag, final boolean flag1, final int i, final int j) {
        final int iMode = AmpControllerAvr.mode;
        super.getTableCellRendererComponent(jtable, obj, flag, flag1, i, j);
        this.setBorder(DefaultTableCellRenderer.noFocusBorder);
        if (iMode == 0) {
            // icons are shown without text
            if (obj instanceof ImageIcon) {
                this.setHorizontalAlignment(SwingConstants.LEFT);
                this.setIcon((ImageIcon)obj);
                this.setText("");
                if (iMode == 0) {
                    return this;
                }
            }
            this.setHorizontalAlignment(SwingConstants.LEFT);
            this.setIcon(null);

        }
        this.setText(obj.toString());
        return this;
    }

    final JPanelRipsSettings settings;

    // End of RipTableCellRenderer Class
}
