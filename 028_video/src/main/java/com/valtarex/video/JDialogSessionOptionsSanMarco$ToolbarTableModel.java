/*
 * Builds the two-column table model for the toolbar options. Column 0 is a Boolean on-toolbar flag
 * and column 1 is the function or macro object. Major functions sorted by name come first,
 * followed by the session's macros that have an icon, also sorted by name. The function count is
 * stored on the dialog as m_nMajorFunctionCnt, which marks the row where macros begin. Only the
 * Boolean column can be edited, and edits stay in this model's array.
 */
package com.valtarex.video;

import java.text.Collator;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class JDialogSessionOptionsSanMarco$ToolbarTableModel extends AbstractTableModel
{
	private String[] columnNamesMajorFunctions = new String[] { encodedKeys[0], encodedKeys[1] };
	private Object[][] dataMajorFunctions;
	final JDialogSessionOptionsSanMarco dialog;

	public JDialogSessionOptionsSanMarco$ToolbarTableModel(JDialogSessionOptionsSanMarco dialog)
	{
		super();
		this.dialog = dialog;

		// Handle macro keys
		java.text.Collator collator = Collator.getInstance();
		KeyboardMacro tmp[] = dialog.m_sessionInfo.getMacros(true, true);
		Vector vMacros = new Vector();
		for (int i = 0; i < tmp.length; i++)
		{
			// Only macros with a non-negative icon index get a row, so macros without an icon
			// never appear in the table.
			if (tmp[i].getIconIndex() >= 0)
				vMacros.add(tmp[i]);
			// A nonzero ApplianceSession.flag stops this loop, and each loop below, after its
			// first pass.
			if (ApplianceSession.flag != 0)
				break;
		}

		// Sort the macros by name
		for (int i = 0; i < vMacros.size() - 1; i++)
		{
			// Bubble sort: each outer pass sweeps adjacent pairs and swaps them when the Collator
			// ranks the left name after the right. After n-1 passes the list is in locale order;
			// for example, names [b, a, c] become [a, b, c] on the first sweep.
			for (int j = 0; j < vMacros.size() - 1; j++)
			{
				String name1 = ((KeyboardMacro) vMacros.get(j)).getName();
				String name2 = ((KeyboardMacro) vMacros.get(j + 1)).getName();
				if (collator.compare(name1, name2) > 0)
				{
					KeyboardMacro mac = (KeyboardMacro) vMacros.get(j);
					vMacros.setElementAt(vMacros.get(j + 1), j);
					vMacros.setElementAt(mac, j + 1);
				}
				if (ApplianceSession.flag != 0)
					break;
			}
			if (ApplianceSession.flag != 0)
				break;
		}

		// Handle major functions
		MajorFunction[] majorfunctions = dialog.m_sessionInfo.getMajorFunctions(false);

		// Sort the functions by name
		for (int i = 0; i < majorfunctions.length - 1; i++)
		{
			// The same adjacent-swap sort, applied in place to the returned array.
			for (int j = 0; j < majorfunctions.length - 1; j++)
			{
				String name1 = ((MajorFunction) majorfunctions[j]).getName();
				String name2 = ((MajorFunction) majorfunctions[j + 1]).getName();
				if (collator.compare(name1, name2) > 0)
				{
					MajorFunction mf;
					mf = majorfunctions[j];
					majorfunctions[j] = majorfunctions[j + 1];
					majorfunctions[j + 1] = mf;
				}
				if (ApplianceSession.flag != 0)
					break;
			}
			if (ApplianceSession.flag != 0)
				break;
		}

		// The function count is also the first macro row; for example, 4 functions and 3 macros
		// give 7 rows, with the macros at rows 4 to 6.
		dialog.m_nMajorFunctionCnt = majorfunctions.length;
		dataMajorFunctions = new Object[dialog.m_nMajorFunctionCnt + vMacros.size()][2];

		// Populate the table data with the major functions
		for (int i = 0; i < majorfunctions.length; i++)
		{
			dataMajorFunctions[i][0] = new Boolean(majorfunctions[i].isOnToolbar());
			dataMajorFunctions[i][1] = majorfunctions[i];
			if (ApplianceSession.flag != 0)
				break;
		}
		// Populate the remaining data with the macros
		for (int i = 0; i < vMacros.size(); i++)
		{
			// Macro rows are offset by the function count so they follow the functions.
			dataMajorFunctions[dialog.m_nMajorFunctionCnt + i][0] = new Boolean(((KeyboardMacro) vMacros.get(i)).isMacroOnToolbar());
			dataMajorFunctions[dialog.m_nMajorFunctionCnt + i][1] = vMacros.get(i);
			if (ApplianceSession.flag != 0)
				break;
		}
	}

	public int getColumnCount()
	{
		return columnNamesMajorFunctions.length;
	}

	public int getRowCount()
	{
		return dataMajorFunctions.length;
	}

	public String getColumnName(int col)
	{
		return columnNamesMajorFunctions[col];
	}

	public Object getValueAt(int row, int col)
	{
		return dataMajorFunctions[row][col];
	}

	public Class getColumnClass(int c)
	{
		// The column class comes from the row 0 value. Column 0 therefore reports Boolean, which
		// JTable shows as a checkbox, and column 1 reports the class of the first function.
		return getValueAt(0, c).getClass();
	}

	public boolean isCellEditable(int row, int col)
	{
		// Only the on-toolbar checkbox can be toggled; the name/icon column is read-only.
		if (col == 0)
			return true;
		else
			return false;
	}

	public void setValueAt(Object value, int row, int col)
	{
		// The change is stored only in this array; the MajorFunction or KeyboardMacro objects are
		// not touched here.
		dataMajorFunctions[row][col] = value;
		fireTableCellUpdated(row, col);
	}
	private static final String[] encodedKeys = new String[]{
			decodeChars(encodeToChars("")), decodeChars(encodeToChars(""))};

	private static char[] encodeToChars(String s)
	{
		char[] ac = s.toCharArray();
		if (ac.length < 2)
			ac[0] ^= '7';
		return ac;
	}

	private static String decodeChars(char[] ac)
	{
		// XORs each char with a constant picked by index mod 5, then interns the string.
		for (int i = 0; i < ac.length; i++)
			ac[i] ^= ((i % 5 != 0) ? ((i % 5 != 1) ? ((i % 5 != 2) ? ((i % 5 != 3) ? '7' : 's') : 's') : 'T') : 'Q');
		return (new String(ac)).intern();
	}
}
