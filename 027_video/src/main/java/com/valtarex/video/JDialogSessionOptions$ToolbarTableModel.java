/*
 * Table model of two columns, an on-toolbar Boolean and the item itself. It lists every major
 * function from the session info first, then only the macros whose icon index is zero or more.
 * Edits stay in the rows array until ThreadSavePersistentData reads them back. The number of major
 * functions is stored in the dialog's spareCounter and used as the row where the macros begin.
 */
package com.valtarex.video;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/*
 * Table model listing the major functions and macros for the toolbar.
 */
public class JDialogSessionOptions$ToolbarTableModel extends AbstractTableModel{

	private String[] columnNames = new String[] {
		zkmToString("") , 
		zkmToString("")
		};

	private Object rows[][] ;
	private final JDialogSessionOptions dialog;

	public JDialogSessionOptions$ToolbarTableModel(JDialogSessionOptions owner)
	{
		super();
		dialog = owner;
		MajorFunction[] majorFunctions;

		int index;
		// Get macros and extract those that have an icon
		KeyboardMacro[] macros = dialog.sessionInfo.getMacros( true,true);
		Vector macrosWithIconVector = new Vector();
		for( index = 0; index < macros.length; index++){
			int imageIndex = macros[index].getIconIndex();
			// A negative icon index means the macro is left out. For example, macros with indices
			// 3, -1 and 0 give two rows.
			if( !PanelToolbar.skipGuards && imageIndex >= 0)
				macrosWithIconVector.add( macros[index]);
			// With skipGuards set, the loop stops after the first macro without adding any.
			if( PanelToolbar.skipGuards)
				break;
		}
		majorFunctions = dialog.sessionInfo.getMajorFunctions( false);
		dialog.spareCounter = majorFunctions.length;
		// For example, 4 major functions and 2 macros with icons give 6 rows, with the macros in
		// rows 4 and 5.
		rows = new Object[dialog.spareCounter + macrosWithIconVector.size()][2];
		// Populate table for MajorFunctions.
		for( index=0; index < majorFunctions.length; index++){
			rows[index][0] = (Boolean) new Boolean( majorFunctions[index].isOnToolbar());
			rows[index][1] = majorFunctions[index];
			// With skipGuards set, only the first row of each loop is filled, and the remaining
			// rows stay null.
			if( PanelToolbar.skipGuards)
				break;
		}
		// Populate table for KeyboardMacros.
		for( index = 0; index < macrosWithIconVector.size(); index++){
			rows[dialog.spareCounter + index][0] = new Boolean( ( (KeyboardMacro) macrosWithIconVector.get(index)).isMacroOnToolbar());
			rows[dialog.spareCounter + index][1] = macrosWithIconVector.get(index);
			if( PanelToolbar.skipGuards)
				break;
		}
	}

	public int getColumnCount(){
		return columnNames.length;
	}
	public int getRowCount() {
		return rows.length;
	}

	public String getColumnName( int col){
		return columnNames[col];
	}

	public Object getValueAt( int row, int col){
		return rows[row][col];
	}

	public Class getColumnClass( int col){
		// The class comes from row 0, so the Boolean column gets JTable's check box renderer. With
		// no rows, rows[0] does not exist and the lookup throws.
		return getValueAt( 0, col).getClass();
	}

	public boolean isCellEditable( int row, int col){
		if( !PanelToolbar.skipGuards)
			return col == 0;
		// With skipGuards set, odd columns are editable, which here means column 1 only.
		return ( col & 1) != 0;
	}

	public void setValueAt( Object value, int row, int col){
		rows[row][col] = value;
		// The update event makes the table repaint the changed cell.
		fireTableCellUpdated( row, col);
	}

	// Decodes a string literal stored XOR-encoded.
	private static String zkmToString(String s){
		// The key is chosen by position modulo 5, with this class's own five values.
		char[] chars = s.toCharArray();
		int length = chars.length;
		for( int index = 0; index < length; index++){
			char c = chars[index];
			int key;
			switch( index % 5){
				case 0:
					key = 8;
					break;
				case 1:
					key = 90;
					break;
				case 2:
					key = 112;
					break;
				case 3:
					key = 2;
					break;
				default:
					key = 3;
					break;
			}
			chars[index] = (char) (c ^ key);
		}
		return new String(chars);
	}
}
