/*
 * Supplies the version table's cells by reading and writing the owning panel's values array
 * directly, so whatever array the panel currently holds is what the table shows. The two column
 * headers are looked up in the panel's resource manager, using keys decoded when the class loads.
 * The row count follows the array's length, while the column count stays fixed at two.
 */
package com.valtarex.avworks.nmm.avr;

import javax.swing.table.AbstractTableModel;

/**
 * This class provides the data for the versions table. <br>
 */
class JPanelHardwareSettings$VersionsTableModel extends AbstractTableModel {
    // member data
    String[] columnNames = new String[] { JPanelHardwareSettings.resources
            .getString(JPanelHardwareSettings$VersionsTableModel.strings[1]),
            JPanelHardwareSettings.resources.getString(JPanelHardwareSettings$VersionsTableModel.strings[2]), };

    // strings are stored XOR-encoded and decoded when the class is loaded
    private static final String[] strings;

    static {
        // Runs once at class loading, before any instance exists, so the columnNames initializer
        // can already read strings[1] and strings[2].
        String[] encoded = new String[] { "", "", "", };
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            strings[i] = decode(encoded[i]);
        }
    }

    /** our parent */
    final JPanelHardwareSettings owner;

    JPanelHardwareSettings$VersionsTableModel(JPanelHardwareSettings owner) {
        super();
        this.owner = owner;
    }

    /**
     * Decodes a string of this class. <br>
     * 
     * @param encoded - the encoded string
     * @return the decoded string
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Cycles through five keys by character position; for example, position 7 gives 7 % 5
            // = 2, which selects key 68. XOR with the same key undoes itself.
            switch (i % 5) {
                case 0:
                    key = 55;
                    break;
                case 1:
                    key = 72;
                    break;
                case 2:
                    key = 68;
                    break;
                case 3:
                    key = 36;
                    break;
                default:
                    key = 81;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public Object getValueAt(int row, int col) {
        int len;
        int index;
        try {
            index = row;
            len = owner.values.length;
            // In mode 0 the row is checked against the row count first; the column is then checked
            // against the width of row 0, which exists because row < len implies at least one row.
            if (AmpControllerAvr.mode == 0) {
                if (index >= len) {
                    // rows out of range fail on the array access
                    return owner.values[row][col];
                }
                index = col;
                len = owner.values[0].length;
            }
            if (index >= len) {
                throw new IndexOutOfBoundsException();
            }
        } catch (IndexOutOfBoundsException e) {
            throw e;
        }
        return owner.values[row][col];
    }

    /**
     * The initial empty array yields zero rows until the panel loads data.
     */
    public int getRowCount() {
        return owner.values.length;
    }

    public int getColumnCount() {
        return 2;
    }

    public String getColumnName(int idx) {
        return columnNames[idx];
    }

    /**
     * In mode 0 a negative row or column is rejected with IllegalArgumentException carrying
     * strings[0]. Then the row is checked against the row count and the column against the width
     * of row 0. In other modes only the row bound is checked before the write.
     */
    public void setValueAt(Object o, int row, int column) throws IndexOutOfBoundsException, IllegalArgumentException {
        int len;
        int m = AmpControllerAvr.mode;
        try {
            int rowRef = row;
            if (m == 0) {
                if (rowRef < 0) {
                    throw new IllegalArgumentException(
                            JPanelHardwareSettings$VersionsTableModel.strings[0]);
                }
                rowRef = column;
            }
            if (m == 0) {
                if (rowRef < 0) {
                    throw new IllegalArgumentException(
                            JPanelHardwareSettings$VersionsTableModel.strings[0]);
                }
                rowRef = row;
            }
            len = owner.values.length;
            if (m == 0) {
                if (rowRef >= len) {
                    throw new IndexOutOfBoundsException();
                }
                rowRef = column;
                len = owner.values[0].length;
            }
            if (rowRef >= len) {
                throw new IndexOutOfBoundsException();
            }
        } catch (IndexOutOfBoundsException e) {
            throw e;
        }
        owner.values[row][column] = o;
    }
};
