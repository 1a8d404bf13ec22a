/*
 * Table model for the toolbar options: one row per major function, then one row per keyboard macro
 * with a non-negative icon index. Column 0 holds a Boolean saying whether the item is on the
 * toolbar; column 1 holds the MajorFunction or KeyboardMacro itself. The constructor reads both
 * lists from the dialog's session info and stores the major function count on the dialog, which
 * marks the first macro row. ThreadSavePersistentData later reads the rows back in this same
 * layout.
 */
package com.valtarex.video;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class JDialogSessionOptions$ToolbarTableModel extends AbstractTableModel {
	private String columnNames[];
	private Object data[][];

	public int getColumnCount() {
		return columnNames.length;
	}

	public int getRowCount() {
		return data.length;
	}

	@Override
	public String getColumnName(int i) {
		return columnNames[i];
	}

	public Object getValueAt(int i, int j) {
		return data[i][j];
	}

	@Override
	public Class getColumnClass(int i) {
		// The class is taken from row 0, so column 0 reports Boolean and JTable shows it as a
		// checkbox; with zero rows this index throws ArrayIndexOutOfBoundsException.
		return getValueAt(0, i).getClass();
	}

	@Override
	public boolean isCellEditable(int i, int j) {
		int k = j;
		// With PanelToolbar.flag zero only column 0, the checkbox, is editable; otherwise only
		// odd-numbered columns are.
		if (PanelToolbar.flag == 0) {
			if (k == 0) {
				return true;
			}
			k = 0;
		}
		return (k & 1) != 0;
	}

	@Override
	public void setValueAt(Object obj, int i, int j) {
		// The value goes straight into the row array, and listeners are notified of that single
		// cell.
		data[i][j] = obj;
		fireTableCellUpdated(i, j);
	}

	public JDialogSessionOptions$ToolbarTableModel(
			JDialogSessionOptions dialogsessionoptions) {
		int i = PanelToolbar.flag;
		dialog = dialogsessionoptions;
		super();
		// Column 0's title is the second decoded string and column 1's the first.
		columnNames = (new String[] { strings[1], strings[0] });
		KeyboardMacro macros[] = dialogsessionoptions.sessionInfo.getMacros(true,
				true);
		Vector vector = new Vector();
		for (int j = 0; j < macros.length; j++) {
			int k = macros[j].getIconIndex();
			// Macros with a negative icon index are left out; for example icon indexes 3, -1 and 0
			// keep two macros.
			if (i == 0 && k >= 0) {
				vector.add(macros[j]);
			}
			if (i != 0) {
				break;
			}
		}

		MajorFunction majorFunctions[] = dialogsessionoptions.sessionInfo
				.getMajorFunctions(false);
		dialogsessionoptions.majorFunctionCount = majorFunctions.length;
		// Rows equal the function count plus the kept macros: 4 functions and 2 macros give 6
		// rows, with the macros in rows 4 and 5.
		data = new Object[dialogsessionoptions.majorFunctionCount + vector.size()][2];
		for (int l = 0; l < majorFunctions.length; l++) {
			data[l][0] = new Boolean(majorFunctions[l].isOnToolbar());
			data[l][1] = ((Object) (majorFunctions[l]));
			if (i != 0) {
				break;
			}
		}

		for (int i1 = 0; i1 < vector.size(); i1++) {
			// Macro rows are offset by majorFunctionCount so they follow directly after the
			// function rows.
			data[dialogsessionoptions.majorFunctionCount + i1][0] = new Boolean(
					((KeyboardMacro) vector.get(i1)).isMacroOnToolbar());
			data[dialogsessionoptions.majorFunctionCount + i1][1] = (KeyboardMacro) vector.get(i1);
			if (i != 0) {
				break;
			}
		}

	}

	private static final String[] strings;
	final JDialogSessionOptions dialog;

	static {
		// decode the string table
		String[] decoded = new String[2];
		char[] chars = "".toCharArray();
		int k;
		// Each character is XORed with one of five keys picked by index modulo 5; the second loop
		// repeats this for the second entry.
		for (int j = 0; (k = chars.length) > j;) {
			char[] buffer = chars;
			int i = j;
			char c = buffer[i];
			switch (j % 5) {
			case 0:
				k = 63;
				break;

			case 1:
				k = 124;
				break;

			case 2:
				k = 8;
				break;

			case 3:
				k = 102;
				break;

			default:
				k = 93;
				break;
			}
			buffer[i] = (char) (c ^ k);
			j++;
		}

		decoded[0] = (new String(chars)).intern();
		chars = "".toCharArray();
		for (int l = 0; (k = chars.length) > l;) {
			char[] buffer = chars;
			int i1 = l;
			char c1 = buffer[i1];
			switch (l % 5) {
			case 0:
				k = 63;
				break;

			case 1:
				k = 124;
				break;

			case 2:
				k = 8;
				break;

			case 3:
				k = 102;
				break;

			default:
				k = 93;
				break;
			}
			buffer[i1] = (char) (c1 ^ k);
			l++;
		}

		decoded[1] = (new String(chars)).intern();
		strings = decoded;
	}
}
