package com.valtarex.avworks.nmm.avr;

import javax.swing.table.AbstractTableModel;

/**
 * The table model for the versions table.
 */
class JPanelVersionsSettings$VersionsTableModel extends AbstractTableModel {

	//##################################################################
	// Instance variables.
	//##################################################################

	/**
	 * The table column names.
	 *
	 */
	String columnNames[] = new String[] {
		JPanelVersionsSettings.resourceManager.getString(JPanelVersionsSettings$VersionsTableModel.strings[2]),
		JPanelVersionsSettings.resourceManager.getString(JPanelVersionsSettings$VersionsTableModel.strings[1])
	};

	/**
	 * The panel that owns the table data.
	 *
	 */
	final JPanelVersionsSettings panel;

	/**
	 * Constructor.
	 *
	 *
	 * @param	settings	The panel that owns the table data.
	 */
	JPanelVersionsSettings$VersionsTableModel(JPanelVersionsSettings settings) {
		panel = settings;
	}

	//##################################################################
	// Public methods.
	//##################################################################

	/**
	 * Gets table data at the specified cell address.
	 *
	 *
	 * @param	rowIndex	The row index.
	 * @param	columnIndex	The column index.
	 *
	 * @return	The value at the specified cell address.
	 *
	 * @exception	IndexOutOfBoundsException
	 * 				Thrown when the indices are not within the table bounds.
	 */
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		try {
			if ((rowIndex < panel.tableValues.length) && (columnIndex >= panel.tableValues[0].length)) {
				throw new IndexOutOfBoundsException();
			}
		} catch (IndexOutOfBoundsException indexException) {
			throw indexException;
		}
		return panel.tableValues[rowIndex][columnIndex];
	}

	/**
	 * Sets the value at the specified cell address in the table.
	 *
	 *
	 * @param	value		The data value to place at the specified index within the table.
	 * @param	rowIndex	The row index.
	 * @param	columnIndex	The column index.
	 *
	 * @exception	IndexOutOfBoundsException
	 * 				Thrown when the indices are not within the table bounds.
	 * @exception	IllegalArgumentException
	 * 				Thrown when either index is a negative value.
	 */
	@Override
	public void setValueAt(Object value, int rowIndex, int columnIndex) throws IndexOutOfBoundsException, IllegalArgumentException {
		try {
			if ((rowIndex >= 0) && (columnIndex >= 0)) {
				if ((rowIndex < panel.tableValues.length) && (columnIndex < panel.tableValues[0].length)) {
					panel.tableValues[rowIndex][columnIndex] = value;
				} else {
					throw new IndexOutOfBoundsException();
				}
			} else {
				throw new IllegalArgumentException(strings[0]);
			}
		} catch (IndexOutOfBoundsException indexException) {
			throw indexException;
		}
	}

	/**
	 * Gets the number of rows in the table.
	 *
	 *
	 * @return	The number of rows.
	 */
	@Override
	public int getRowCount() {
		return panel.tableValues.length;
	}

	/**
	 * Gets the number of columns in the table.
	 *
	 *
	 * @return	The number of columns.
	 */
	@Override
	public int getColumnCount() {
		return 2;
	}

	/**
	 * Gets the table column name at the specified index.
	 *
	 *
	 * @param	column	The index of the column for which to get a name.
	 *
	 * @return	The name of the specified column.
	 */
	@Override
	public String getColumnName(int column) {
		return columnNames[column];
	}

	private static final String[] strings;

	static {
		String[] strs = new String[3];
		strs[0] = decode("");
		strs[1] = decode("");
		strs[2] = decode("");
		strings = strs;
	}

	/**
	 * Decodes an obfuscated string literal.
	 *
	 */
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 110;
					break;
				case 1:
					key = 15;
					break;
				case 2:
					key = 120;
					break;
				case 3:
					key = 64;
					break;
				default:
					key = 28;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
