/*
 * Draws the item cells of the options dialog's toolbar table as labels showing the item's name and
 * its icon from the dialog's image list. Selected cells are white on blue, and the others are blue
 * on white. Which columns and value types get a label depends on PanelToolbar.skipGuards.
 */
package com.valtarex.video;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/*
 * class MyTableCellRenderer
 */
public class JDialogSessionOptions$MyTableCellRenderer implements TableCellRenderer{

	private final JDialogSessionOptions dialog;

	public JDialogSessionOptions$MyTableCellRenderer(JDialogSessionOptions owner)
	{
		super();
		dialog = owner;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		// With the flag clear, only column 1 is drawn: a MajorFunction or KeyboardMacro gets a
		// label, and any other value returns null. With the flag set, every column except 0 is
		// treated as a KeyboardMacro.
		if( !PanelToolbar.skipGuards){
			if( column != 1){
				return null;
			}

			if( value instanceof MajorFunction){
				MajorFunction function = (MajorFunction)value;
				// A new label is made on each call, so no state carries over from one cell to the
				// next.
				JLabel label = new JLabel(
					function.getName(),
					dialog.imageList.getIcon(function.getIconIndex()),
					SwingConstants.LEFT);
				label.setOpaque(true);
				label.setBackground(isSelected ? Color.blue : Color.white);
				label.setForeground(isSelected ? Color.white : Color.blue);
				label.setIconTextGap(5);
				return label;
			}

			if( !(value instanceof KeyboardMacro)){
				return null;
			}
		}else if( column == 0){
			return null;
		}

		KeyboardMacro macro = (KeyboardMacro)value;
		JLabel label = new JLabel(
			macro.getName(),
			dialog.imageList.getIcon(macro.getIconIndex()),
			SwingConstants.LEFT);
		label.setOpaque(true);
		label.setBackground(isSelected ? Color.blue : Color.white);
		label.setForeground(isSelected ? Color.white : Color.blue);
		label.setIconTextGap(5);
		return label;
	}
}
