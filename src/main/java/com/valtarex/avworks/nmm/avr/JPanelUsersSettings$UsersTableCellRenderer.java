/*
 * Draws every cell of the users table. A LockStatus value becomes an icon with no text, any other
 * value becomes its toString text, and the border reflects focus. The drawing step runs only when
 * AmpControllerAvr.mode is 0; with any other mode only the border is set.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

class JPanelUsersSettings$UsersTableCellRenderer
extends DefaultTableCellRenderer {
    final JPanelUsersSettings panel;
    /**
     * Set once in the static initializer and used as the UIManager key for the focused-cell
     * border.
     */
    private static final String borderKey;

    JPanelUsersSettings$UsersTableCellRenderer(JPanelUsersSettings jPanelUsersSettings) {
        this.panel = jPanelUsersSettings;
    }

    @Override
    public Component getTableCellRendererComponent(JTable jTable, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        Border border;
        int mode = AmpControllerAvr.mode;
        if (mode == 0) {
            // The superclass sets colours and font for selection and a default text. The branches
            // below then set the icon and text explicitly, because this one renderer object serves
            // every cell and would otherwise carry a lock icon into name cells.
            super.getTableCellRendererComponent(jTable, value, isSelected, hasFocus, row, column);
            if (value != null) {
                if (value instanceof JPanelUsersSettings$LockStatus) {
                    ImageIcon imageIcon = this.panel.unlockedIcon;
                    this.setHorizontalAlignment(SwingConstants.LEFT);
                    // State 1 shows a locked icon: lockedSelectedIcon when the row is selected,
                    // lockedIcon otherwise. Any other state keeps unlockedIcon. The text is
                    // cleared so that only the icon shows.
                    int state = ((JPanelUsersSettings$LockStatus)value).getState();
                    if (mode == 0) {
                        if (state == 1) {
                            imageIcon = isSelected ? this.panel.lockedSelectedIcon : this.panel.lockedIcon;
                        }
                        this.setIcon(imageIcon);
                        this.setText("");
                    }
                    if (mode != 0) {
                        this.setHorizontalAlignment(SwingConstants.LEFT);
                        this.setIcon(null);
                        this.setText(value.toString());
                    }
                } else {
                    this.setHorizontalAlignment(SwingConstants.LEFT);
                    this.setIcon(null);
                    this.setText(value.toString());
                }
            }
        }
        // With mode 0, a cell without focus always gets noFocusBorder. A focused cell gets the
        // focus border only if the table allows row selection. For example, a focused cell in a
        // table with row selection turned off still gets noFocusBorder.
        boolean showFocus = hasFocus;
        if (mode == 0) {
            if (!showFocus) {
                border = noFocusBorder;
                this.setBorder(border);
                return this;
            }
            showFocus = jTable.getRowSelectionAllowed();
        }
        border = showFocus ? UIManager.getBorder(borderKey) : noFocusBorder;
        this.setBorder(border);
        return this;
    }

    // Decodes the border lookup key.
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; ++i) {
            int key;
            switch (i % 5) {
                case 0: {
                    key = 126;
                    break;
                }
                case 1: {
                    key = 1;
                    break;
                }
                case 2: {
                    key = 83;
                    break;
                }
                case 3: {
                    key = 13;
                    break;
                }
                default: {
                    key = 44;
                    break;
                }
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        borderKey = new String(chars).intern();
    }
}
