/*
 * Builds a read-only two-column table model of selected JVM system properties and their current
 * values. The static block fills a 23-entry strings table, and each instance uses two of its
 * entries as column headers and the other 21 as property keys. The constructor looks up each key
 * once with System.getProperty and stores the pairs in propertyRows. The table-model methods only
 * read that snapshot, so later changes to the properties are not shown.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.lib.gui.renderers.NameValue;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

class JDialogAbout$AbstractTableModelSystemProperties extends AbstractTableModel {

    public JDialogAbout$AbstractTableModelSystemProperties(JDialogAbout dialog)
    {
            super();
            this.dialog = dialog;
            // propertyNames and propertyRows are set by field initializers, which run after
            // super() and before this loop, so both are ready here. Rows keep the order of
            // propertyNames, not the order of the strings table.
            for(int i = 0; i < propertyNames.length; i++)
                    try
                    {
                            String key = propertyNames[i];
                            // System.getProperty returns null for a key that is not set, and that
                            // key still gets a row with a null value. An exception, such as a
                            // SecurityException when a security manager forbids the read, skips
                            // only that key.
                            String value = System.getProperty(key);
                            propertyRows.addElement(new NameValue(key, value));
                    }
                    catch(Exception ignored) { }
    }

    public int getRowCount()
    {
            return propertyRows.size();
    }

    public int getColumnCount()
    {
            return columnNames.length;
    }

    public String getColumnName(int col)
    {
            return columnNames[col];
    }

    public Object getValueAt(int row, int col)
    {
            // Any column other than 0 returns the value, so only columns 0 and 1 are meaningful;
            // they match the two headers.
            NameValue entry = (NameValue)propertyRows.elementAt(row);
            if(col == 0)
                    return entry.getName();
            else
                    return (String)entry.getValue();
    }

    String columnNames[] = {
            strings[15], strings[4]
    };
    /**
     * Entries 4 and 15 serve as the headers and are left out here, so each of the other 21 decoded
     * entries appears exactly once as a key. The visible row order follows this array.
     */
    String propertyNames[] = {
            strings[11], strings[8], strings[12], strings[5], strings[9], strings[18], strings[17], strings[6],
            strings[3], strings[22], strings[1], strings[14], strings[21], strings[19],
            strings[16], strings[0], strings[13], strings[7], strings[2], strings[20],
            strings[10]
    };
    Vector propertyRows = new Vector();
    final JDialogAbout dialog;
    private static final String strings[];

    // Decodes the obfuscated string table
    static
    {
            String decoded[] = new String[23];
            String target[] = decoded;
            int index = 0;
            String encoded = "";
            int state = -1;
            // Each pass XORs encoded with a key that cycles by position modulo 5, interns the
            // result and writes it to slot index. For example, position 7 uses the case-2 key
            // because 7 % 5 = 2.
            while(true)
            {
                    char chars[] = encoded.toCharArray();
                    for(int pos = 0; pos < chars.length; pos++)
                    {
                            int key;
                            switch(pos % 5)
                            {
                            case 0: key = 17; break;
                            case 1: key = 12; break;
                            case 2: key = 112; break;
                            case 3: key = 27; break;
                            default: key = 26; break;
                            }
                            chars[pos] = (char)(chars[pos] ^ key);
                    }
                    String value = new String(chars).intern();
                    // The state machine walks the slots in order. The default branch (state -1)
                    // fills slot 0, each state n fills slot n+1 and advances, and state 21 fills
                    // the last slot, 22, and leaves the loop, so each of the 23 slots is set once
                    // before strings is assigned.
                    switch(state)
                    {
                    case 0: target[index] = value; target = decoded; index = 2; encoded = ""; state = 1; continue;
                    case 1: target[index] = value; target = decoded; index = 3; encoded = ""; state = 2; continue;
                    case 2: target[index] = value; target = decoded; index = 4; encoded = ""; state = 3; continue;
                    case 3: target[index] = value; target = decoded; index = 5; encoded = ""; state = 4; continue;
                    case 4: target[index] = value; target = decoded; index = 6; encoded = ""; state = 5; continue;
                    case 5: target[index] = value; target = decoded; index = 7; encoded = ""; state = 6; continue;
                    case 6: target[index] = value; target = decoded; index = 8; encoded = ""; state = 7; continue;
                    case 7: target[index] = value; target = decoded; index = 9; encoded = ""; state = 8; continue;
                    case 8: target[index] = value; target = decoded; index = 10; encoded = ""; state = 9; continue;
                    case 9: target[index] = value; target = decoded; index = 11; encoded = ""; state = 10; continue;
                    case 10: target[index] = value; target = decoded; index = 12; encoded = ""; state = 11; continue;
                    case 11: target[index] = value; target = decoded; index = 13; encoded = ""; state = 12; continue;
                    case 12: target[index] = value; target = decoded; index = 14; encoded = ""; state = 13; continue;
                    case 13: target[index] = value; target = decoded; index = 15; encoded = ""; state = 14; continue;
                    case 14: target[index] = value; target = decoded; index = 16; encoded = ""; state = 15; continue;
                    case 15: target[index] = value; target = decoded; index = 17; encoded = ""; state = 16; continue;
                    case 16: target[index] = value; target = decoded; index = 18; encoded = ""; state = 17; continue;
                    case 17: target[index] = value; target = decoded; index = 19; encoded = ""; state = 18; continue;
                    case 18: target[index] = value; target = decoded; index = 20; encoded = ""; state = 19; continue;
                    case 19: target[index] = value; target = decoded; index = 21; encoded = ""; state = 20; continue;
                    case 20: target[index] = value; target = decoded; index = 22; encoded = ""; state = 21; continue;
                    case 21:
                            target[index] = value;
                            break;

                    default: target[index] = value; target = decoded; index = 1; encoded = ""; state = 0; continue;
                    }
                    break;
            }
            strings = decoded;
    }

}
