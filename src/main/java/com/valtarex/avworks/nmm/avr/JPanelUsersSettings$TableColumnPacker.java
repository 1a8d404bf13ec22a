/*
 * Wraps a JTable in a RestrictedTableModelColumnSorted and forwards column-packing requests to it,
 * passing the margin on unchanged. The constructor rejects a null table with an
 * IllegalArgumentException whose message is the static STRINGS field. That field is built once, at
 * class load, by the static initializer.
 */
package com.valtarex.avworks.nmm.avr;

import javax.swing.JTable;

public final class JPanelUsersSettings$TableColumnPacker {
    private JPanelUsersSettings$TableColumnPacker$RestrictedTableModelColumnSorted columnSorter;
    private static final String STRINGS;

    JPanelUsersSettings$TableColumnPacker(JTable jTable) throws IllegalArgumentException {
        // columnSorter is only created on the mode-zero path with a non-null table. Both pack
        // methods dereference it without a check.
        int mode = AmpControllerAvr.mode;
        if (mode != 0) return;
        if (jTable == null) {
            throw new IllegalArgumentException(STRINGS);
        }
        this.columnSorter = new JPanelUsersSettings$TableColumnPacker$RestrictedTableModelColumnSorted(this, jTable);
    }

    public void packAllColumns(int margin) {
        this.columnSorter.packAllColumns(margin);
    }

    public void packColumn(int tableColumnIndex, int margin) {
        this.columnSorter.packColumn(tableColumnIndex, margin);
    }

    // Decodes the null-table message.
    static {
        // Each character is XORed with a key picked by its index modulo 5 from a cycle of five
        // values. The result is interned once when the class loads.
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; ++i) {
            int key;
            switch (i % 5) {
                case 0: {
                    key = 107;
                    break;
                }
                case 1: {
                    key = 77;
                    break;
                }
                case 2: {
                    key = 53;
                    break;
                }
                case 3: {
                    key = 117;
                    break;
                }
                default: {
                    key = 29;
                    break;
                }
            }
            // XOR is its own inverse, so applying the same key cycle again restores the input
            // characters.
            chars[i] = (char)(chars[i] ^ key);
        }
        STRINGS = new String(chars).intern();
    }
}
