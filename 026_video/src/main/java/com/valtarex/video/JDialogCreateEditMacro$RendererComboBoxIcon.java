/*
 * Renders list rows whose values are JLabels by copying their text and icon onto one reused label,
 * coloured by selection state.
 */
package com.valtarex.video;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class JDialogCreateEditMacro$RendererComboBoxIcon extends JLabel implements ListCellRenderer {
    private final JDialogCreateEditMacro dialog;
    
    public JDialogCreateEditMacro$RendererComboBoxIcon(final JDialogCreateEditMacro dialog) {
        super();
        this.dialog = dialog;
        // Opacity is needed for the background colour set on each row to be painted.
        this.setOpaque(true);
    }
    
    @Override
    public Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus) {
        // A value that is not a JLabel gets this label unchanged, still showing the previous row's
        // text, icon and colours.
        if (!(value instanceof JLabel)) {
            return this;
        }
        final JLabel entry = (JLabel)value;
        this.setText(entry.getText());
        this.setIcon(entry.getIcon());
        // Selected rows are white on blue and others black on white; the renderer's isSelected
        // flag is used and the list's own selection colours are not.
        this.setBackground(isSelected ? Color.blue : Color.white);
        this.setForeground(isSelected ? Color.white : Color.black);
        this.repaint();
        return this;
    }
}
