/*
 * Builds a read-only two-column table model that lists each package visible through
 * Package.getPackages(), paired with its implementation version. The constructor takes one
 * snapshot into packageRows, and getRowCount, getValueAt and the header methods only read that
 * snapshot, so packages loaded later do not appear. The header texts come from the static strings
 * table, which the static block fills before any instance exists.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.lib.gui.renderers.NameValue;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

class JDialogAbout$AbstractTableModelPackages extends AbstractTableModel {

    public JDialogAbout$AbstractTableModelPackages(JDialogAbout dialog)
    {
            super();
            this.dialog = dialog;
            // Package.getPackages() returns the packages defined by the calling class's loader and
            // its ancestors. packageRows is already non-null here because field initializers run
            // right after super() and before this loop.
            Package packages[] = Package.getPackages();
            for(int i = 0; i < packages.length; i++)
                    try
                    {
                            // An exception while reading one package skips only that row, and the
                            // loop goes on with the next package.
                            Package pkg = packages[i];
                            String name = pkg.getName();
                            // getImplementationVersion returns null when the package declares no
                            // version, so such a package still gets a row, with a null value cell.
                            String version = pkg.getImplementationVersion();
                            packageRows.addElement(new NameValue(name, version));
                    }
                    catch(Exception ignored) { }
    }

    public int getRowCount()
    {
            return packageRows.size();
    }

    public int getColumnCount()
    {
            return columnNames.length;
    }

    public String getColumnName(int col)
    {
            return columnNames[col];
    }

    /**
     * Column 0 yields the package name and any other column index falls through to the version, so
     * only indices below getColumnCount() are meaningful.
     */
    public Object getValueAt(int row, int col)
    {
            NameValue entry = (NameValue)packageRows.elementAt(row);
            if(col == 0)
                    return entry.getName();
            else
                    return (String)entry.getValue();
    }

    String columnNames[] = {
            strings[0], strings[1]
    };
    Vector packageRows = new Vector();
    final JDialogAbout dialog;
    private static final String strings[];

    // Decodes the obfuscated string table
    static
    {
            String decoded[] = new String[2];
            String target[] = decoded;
            int index = 0;
            String encoded = "";
            int state = -1;
            // Each pass XORs the characters of encoded with a key chosen by position modulo 5,
            // interns the result and stores it at index. The state starts at -1, so the default
            // branch fills slot 0 and moves to state 0; that state fills slot 1 and leaves the
            // loop, which sets both slots of the two-entry table.
            while(true)
            {
                    char chars[] = encoded.toCharArray();
                    for(int pos = 0; pos < chars.length; pos++)
                    {
                            int key;
                            switch(pos % 5)
                            {
                            case 0: key = 94; break;
                            case 1: key = 76; break;
                            case 2: key = 71; break;
                            case 3: key = 34; break;
                            default: key = 63; break;
                            }
                            chars[pos] = (char)(chars[pos] ^ key);
                    }
                    String value = new String(chars).intern();
                    switch(state)
                    {
                    case 0:
                            target[index] = value;
                            break;

                    default:
                            target[index] = value;
                            target = decoded;
                            index = 1;
                            encoded = "";
                            state = 0;
                            continue;
                    }
                    break;
            }
            strings = decoded;
    }

}
