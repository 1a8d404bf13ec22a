package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.AVWorksBranding;

import javax.swing.table.AbstractTableModel;

/**
 * This class implements the table model that contains the detected changes.
 */
public class JPanelResyncWizardDetectedChanges$AbstractTableModelChanges extends AbstractTableModel
{
	/**
	 * Encoded string constants, decoded once when the class loads.
	 */
	private static final String[] strings;

	static {
		String[] encoded = { "", "" };
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			strings[n] = decode(encoded[n]);
		}
	}

	/**
	 * XOR-decodes an encoded string constant.
	 */
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for (int n = 0; n < cs.length; n++) {
			int key;
			switch (n % 5) {
				case 0:
					key = 78;
					break;
				case 1:
					key = 37;
					break;
				case 2:
					key = 96;
					break;
				case 3:
					key = 70;
					break;
				default:
					key = 105;
					break;
			}
			cs[n] = (char) (cs[n] ^ key);
		}
		return new String(cs).intern();
	}

	/**
	 * The branded name used as the header of the first column.
	 */
	String dsrIqName = AVWorksBranding.getDsrIqName(true);

	/**
	 * The constructor when there are no rows yet.
	 */
	public JPanelResyncWizardDetectedChanges$AbstractTableModelChanges(JPanelResyncWizardDetectedChanges changes) {
        this(changes, new String[0]);
    }

	/**
	 * The change strings, one per row.
	 */
	String[] rows = null;

	/**
	 * A single row in the table.
	 */
	Object singleRow[] = { dsrIqName };

	/**
	 * The names of the columns.
	 */
	String[] columnNames = { dsrIqName, JPanelResyncWizardDetectedChanges.resourceManager.getString(strings[0]) };

	/**
	 * A value for an empty cell.
	 */
	protected final String emptyValue = ""; //$NON-NLS-1$

	/**
	 * The constructor when the change strings are already known.
	 * 
	 * @param changes the page that owns this model
	 * @param rowData Array of change strings. If it is null,
	 * IllegalArgumentException will be thrown.
	 * 
	 * @throws IllegalArgumentException if rowData is null
	 */
	public JPanelResyncWizardDetectedChanges$AbstractTableModelChanges(JPanelResyncWizardDetectedChanges changes, String[] rowData) throws IllegalArgumentException {
        owner = changes;
        if (rowData == null) {
            throw new IllegalArgumentException(strings[1]);
        }
        rows = rowData;
        fireTableDataChanged();
    }

	/**
	 * Returns the number of columns in the table.
	 * 
	 * @return int the number of columns in the table
	 */
	@Override
	public int getColumnCount() {
        return columnNames.length;
    }

	/**
	 * Returns the value at the specified coordinates. The change string of
	 * the row is split at its first ':'; column 0 gets the trimmed part in
	 * front of it and column 1 the trimmed part after it.
	 * 
	 * @param row the row number
	 * @param col the column number
	 */
	@Override
	public Object getValueAt(int row, int col) {
		try {
			String change = rows[row];
			int i = change.indexOf(':');

			// This row got messed up.
			if (i == -1) {
                return emptyValue;
            }

			String section1 = change.substring(0, i).trim();
			String section2 = change.substring(i + 1).trim();

			// Return the part for the requested column.
			return (col == 0) ? section1
				: (col == 1) ? section2
					: emptyValue;
		}
		catch (Exception ex) {
			return emptyValue;
		}
	}

	/**
	 * Returns the number of change strings.
	 */
	@Override
	public int getRowCount() {
        return rows.length;
    }

	/**
	 * Returns the name of the column at the specified column number.
	 * 
	 * @param iColIndex the index of the column
	 */
	@Override
	public String getColumnName(int iColIndex) {
        return columnNames[iColIndex];
    }

    final JPanelResyncWizardDetectedChanges owner;
}
