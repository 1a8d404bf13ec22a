/*
 * Supplies a read-only table of rip types whose rows come from an array read through the dialog
 * and whose columns follow the dialog's name array. Each cell is looked up live on every call, and
 * the layout of columns 1 to 3 depends on whether the dialog's _access$700 value is below 2. A
 * per-row value from the _access$900 array replaces the mismatch value when _access$800 is true
 * and that array has an entry for the row.
 */
package com.valtarex.avworks.nmm.avr;

import javax.swing.table.AbstractTableModel;

/**
 * The table model listing the rip types. Column names are taken from the dialog.
 */
class JDialogToolsUpgradeRipFirmware$9 extends AbstractTableModel
{    
    /**
     * The dialog this model belongs to.
     */
    final JDialogToolsUpgradeRipFirmware dialog;

    /**
     * Holds the decoded message prefixes; index 1 starts the row range error and index 0 the
     * column range error.
     */
    private static final String[] strings;

	static {
		// Decodes the string table with a repeating five-value XOR key
		String[] encoded = { "", "" };
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++)
		{
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++)
			{
				int key;
				switch (pos % 5)
				{
					case 0:
						key = 67;
						break;
					case 1:
						key = 39;
						break;
					case 2:
						key = 33;
						break;
					case 3:
						key = 3;
						break;
					default:
						key = 21;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
			}
			decoded[index] = new String(chars).intern();
		}
		strings = decoded;
	}

    JDialogToolsUpgradeRipFirmware$9(JDialogToolsUpgradeRipFirmware dialog)
    {
        super();
        this.dialog = dialog;
    }

    /**
     * The column count follows the name array, while getValueAt answers column 3 only when
     * _access$700 is below 2.
     */
    public int getColumnCount()
    {
        return JDialogToolsUpgradeRipFirmware._access$600(dialog).length;
    }

    public int getRowCount()
    {
    	// A null rip type array yields zero rows, so the table can be drawn before any rows exist.
    	if (JDialogToolsUpgradeRipFirmware._access$400(dialog) == null)
    		return 0;
        return JDialogToolsUpgradeRipFirmware._access$400(dialog).length;
    }

    public String getColumnName(int column)
    {
        return JDialogToolsUpgradeRipFirmware._access$600(dialog)[column];
    }

    public Object getValueAt(int row, int col)
    {
        Object obj;
        // Valid rows run from 0 to length minus 1; with three rows, row 3 throws a message holding
        // 3 and the maximum index 2.
        if(row <= -1 || row >= JDialogToolsUpgradeRipFirmware._access$400(dialog).length)
        {
            throw new RuntimeException((new StringBuilder()).append(strings[1]).append(row).append("").append(JDialogToolsUpgradeRipFirmware._access$400(dialog).length - 1).append("").toString());
        }
        JDialogToolsUpgradeRipFirmware$RipType ripType = JDialogToolsUpgradeRipFirmware._access$400(dialog)[row];
        if(col == 0)
        {
            obj = ripType.getType();
        } else
        if(col == 1)
        {
            // Below 2, column 1 shows the available version and column 2 the override or mismatch
            // value; from 2 up, column 1 takes the override or mismatch value.
            if(JDialogToolsUpgradeRipFirmware._access$700(dialog) < 2)
                obj =  ripType.getAvailableVers();
            else if (JDialogToolsUpgradeRipFirmware._access$800(dialog)
                    && JDialogToolsUpgradeRipFirmware._access$900(dialog) != null
                    && row < JDialogToolsUpgradeRipFirmware._access$900(dialog).length)
                obj =  JDialogToolsUpgradeRipFirmware._access$900(dialog)[row];
            else
                obj =  ripType.getVersMismatches();           
        } else
        if(col == 2)
        {
            // From 2 up, the upgrade status moves into column 2 and column 3 no longer exists.
            if(JDialogToolsUpgradeRipFirmware._access$700(dialog) >= 2)
                obj =  ripType.getUpgradeStatus();
            else if (JDialogToolsUpgradeRipFirmware._access$800(dialog)
                    && JDialogToolsUpgradeRipFirmware._access$900(dialog) != null
                    && row < JDialogToolsUpgradeRipFirmware._access$900(dialog).length)
                obj =  JDialogToolsUpgradeRipFirmware._access$900(dialog)[row];
            else
                obj =  ripType.getVersMismatches();           
        } else
        if(col == 3 && JDialogToolsUpgradeRipFirmware._access$700(dialog) < 2)
        {
        	obj =  ripType.getUpgradeStatus();
        } else
        {
            // Reached for negative columns, columns above 3, and column 3 when _access$700 is 2 or
            // more.
            throw new RuntimeException((new StringBuilder()).append(strings[0]).append(col).append("").append(JDialogToolsUpgradeRipFirmware._access$600(dialog).length - 1).append("").toString());
        }               
        return obj;
    }

    public boolean isCellEditable(int row, int column)
    {
        // Every cell is read-only.
        return false;
    }
}
