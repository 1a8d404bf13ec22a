/*
 * Supplies a read-only two-column table model over a caller-supplied array of string rows, which
 * the adding-appliances page uses to show per-appliance results when adding fails. The first
 * header comes from the branding server name and the second from the shared resource bundle. Cells
 * are read as [row][column] directly, so every inner array needs at least two entries.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.debug.Trace;

import javax.swing.table.AbstractTableModel;

public class JPanelDiscoverWizardAddingAppliances$TableModelErrorStatus extends AbstractTableModel
{
    final JPanelDiscoverWizardAddingAppliances owner;
    
    /**
     * The rows array is stored as given, not copied, so later changes by the caller show in the
     * table.
     */
    public JPanelDiscoverWizardAddingAppliances$TableModelErrorStatus(JPanelDiscoverWizardAddingAppliances owner, String rows[][])
    {
        super();
        this.owner = owner;
        errorRows = (String[][])null;
        columnNames = (new String[] {
            AVWorksBranding.getServerName(true), JPanelDiscoverWizardAddingAppliances.resources.getString(strings[0])
        });
        errorRows = rows;
    }

    public int getRowCount()
    {
        return errorRows.length;
    }

    public int getColumnCount()
    {
        return columnNames.length;
    }

    /**
     * An out-of-range index, whether negative or past the last header, logs a message and yields
     * an empty name instead of throwing.
     */
    public String getColumnName(int column)
    {
        String name = "";
        if(column >= 0) { 
            if(column < columnNames.length) {
                 name = columnNames[column];
            } else {
                Trace.logInfo(strings[1], strings[2]);                    
            }
        } else {
            Trace.logInfo(strings[1], strings[2]);
        }
        return name;
    }

    public Object getValueAt(int row, int column)
    {
        return errorRows[row][column];
    }

    public boolean isCellEditable(int row, int column)
    {
        return false;
    }

    /**
     * Writes are ignored; since isCellEditable always returns false, the table never tries to edit
     * a cell.
     */
    public void setValueAt(Object value, int row, int column)
    {
    }

    String errorRows[][];
    private String columnNames[];
    private static final String[] strings;

    static {
        String[] decoded = new String[3];
        for (int index = 0; index < decoded.length; index++) {
            decoded[index] = decode("");
        }
        strings = decoded;
    }

    /**
     * XORs each character with one of five fixed keys chosen by its position modulo 5 and interns
     * the result; for example, index 5 uses the same key as index 0.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 43;
                    break;
                case 3:
                    key = 98;
                    break;
                default:
                    key = 63;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
