/*
 * Draws each KeyboardMacroGroup in the dialog's group list as a new JLabel carrying the group
 * name. When the dialog's application value is not 1, it also adds an icon chosen by whether the
 * group is global or local. The icon is loaded as a resource of a class cached in the dialog's
 * static resourceClass. Selection is shown by swapping the colors to white on blue.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.Color;
import java.awt.Component;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class JDialogMacroGroups$RendererListBoxIcon
extends JLabel
implements ListCellRenderer {
    private final JDialogMacroGroups dialog;

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // Any value that is not a KeyboardMacroGroup gets no component.
        if (!(value instanceof KeyboardMacroGroup)) {
            return null;
        }
        KeyboardMacroGroup keyboardMacroGroup = (KeyboardMacroGroup)value;
        JLabel jLabel;
        if (this.dialog.appContext.getApplication() != 1) {
            ImageIcon imageIcon = null;
            if (keyboardMacroGroup.isGlobalGroup()) {
                try {
                    // The class is looked up only once and then cached in the shared static field,
                    // which both branches read.
                    Class resourceClass = JDialogMacroGroups.resourceClass == null ? JDialogMacroGroups.resourceClass = JDialogMacroGroups.classForName(zkmToString("")) : JDialogMacroGroups.resourceClass;
                    URL url = resourceClass.getResource(zkmToString(""));
                    imageIcon = new ImageIcon(url);
                } catch (NullPointerException e) {
                    Trace.logError(JDialogMacroGroups.traceCategory, e.getMessage(), e);
                }
            } else {
                try {
                    Class resourceClass = JDialogMacroGroups.resourceClass == null ? JDialogMacroGroups.resourceClass = JDialogMacroGroups.classForName(zkmToString("")) : JDialogMacroGroups.resourceClass;
                    URL url = resourceClass.getResource(zkmToString(""));
                    imageIcon = new ImageIcon(url);
                } catch (NullPointerException e) {
                    Trace.logError(JDialogMacroGroups.traceCategory, e.getMessage(), e);
                }
            }
            // The value 2 is SwingConstants.LEFT, so the text and icon are aligned to the left of
            // the cell.
            jLabel = new JLabel(keyboardMacroGroup.getName(), imageIcon, 2);
        } else {
            jLabel = new JLabel(keyboardMacroGroup.getName());
        }
        // A fresh opaque label is built for every cell, so the background color set below is
        // actually painted; this renderer instance itself is never returned.
        jLabel.setOpaque(true);
        Color color = isSelected ? Color.blue : Color.white;
        jLabel.setBackground(color);
        Color color2 = isSelected ? Color.white : Color.black;
        jLabel.setForeground(color2);
        return jLabel;
    }

    public JDialogMacroGroups$RendererListBoxIcon(JDialogMacroGroups jDialogMacroGroups) {
        this.dialog = jDialogMacroGroups;
        // Keeps the renderer's own label opaque, although cells are drawn with the separate labels
        // built in getListCellRendererComponent.
        this.setOpaque(true);
    }

    /**
     * Decodes an obfuscated string literal.
     */
    private static String zkmToString(String string) {
        char[] cArray = string.toCharArray();
        int n = cArray.length;
        for (int i = 0; i < n; ++i) {
            char c = cArray[i];
            // Each character is XORed with a key picked by its index mod 5, using this class's own
            // five keys.
            int key = switch (i % 5) {
                case 0 -> 117;
                case 1 -> 93;
                case 2 -> 100;
                case 3 -> 59;
                default -> 118;
            };
            cArray[i] = (char)(c ^ key);
        }
        return new String(cArray);
    }
}
