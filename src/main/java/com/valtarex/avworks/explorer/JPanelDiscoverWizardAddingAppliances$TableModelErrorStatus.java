package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.debug.Trace;

import javax.swing.table.AbstractTableModel;

public class JPanelDiscoverWizardAddingAppliances$TableModelErrorStatus extends AbstractTableModel
{
    final JPanelDiscoverWizardAddingAppliances owner;
    
    public JPanelDiscoverWizardAddingAppliances$TableModelErrorStatus(JPanelDiscoverWizardAddingAppliances jpaneldiscoverwizardaddingappliances, String as[][])
    {
        super();
        owner = jpaneldiscoverwizardaddingappliances;
        errorRows = (String[][])null;
        columnNames = (new String[] {
            AVWorksBranding.getServerName(true), JPanelDiscoverWizardAddingAppliances.resources.getString(strings[0])
        });
        errorRows = as;
    }

    public int getRowCount()
    {
        return errorRows.length;
    }

    public int getColumnCount()
    {
        return columnNames.length;
    }

    public String getColumnName(int i)
    {
        String s1 = "";
        if(i >= 0) { 
            if(i < columnNames.length) {
                 s1 = columnNames[i];
            } else {
                Trace.logInfo(strings[1], strings[2]);                    
            }
        } else {
            Trace.logInfo(strings[1], strings[2]);
        }
        return s1;
    }

    public Object getValueAt(int i, int j)
    {
        return errorRows[i][j];
    }

    public boolean isCellEditable(int i, int j)
    {
        return false;
    }

    public void setValueAt(Object obj, int i, int j)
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
