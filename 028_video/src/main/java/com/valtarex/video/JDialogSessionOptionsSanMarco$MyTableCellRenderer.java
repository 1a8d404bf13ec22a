/*
 * Renders the second column of a table whose rows hold MajorFunction or KeyboardMacro objects.
 * Each one is drawn as an opaque label showing the object's name and an icon looked up by its icon
 * index. Selected rows get white text on blue and the other rows get blue text on white.
 */
package com.valtarex.video;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class JDialogSessionOptionsSanMarco$MyTableCellRenderer implements TableCellRenderer
{
	final JDialogSessionOptionsSanMarco owner;

	public JDialogSessionOptionsSanMarco$MyTableCellRenderer(JDialogSessionOptionsSanMarco owner)
	{
		super();
		this.owner = owner;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
			int col)
	{
		// Column 0 falls through to the null return, and so does any value in column 1 that is
		// neither a MajorFunction nor a KeyboardMacro.
		if (col == 1)
		{
			JLabel label = null;

			if (value instanceof MajorFunction)
			{
				MajorFunction mf = (MajorFunction) value;
				String name = mf.getName();
				// The result of getIcons is not used; the call on the owner only runs before
				// Icons.getIcon resolves the index.
				JDialogSessionOptionsSanMarco.getIcons(owner);
				label = new JLabel(name, Icons.getIcon(mf.getIconIndex()), JLabel.LEFT);
				label.setOpaque(true);
				label.setBackground(isSelected ? Color.blue : Color.white);
				label.setForeground(isSelected ? Color.white : Color.blue);
				label.setIconTextGap(5);
				return label;
			}
			else if (value instanceof KeyboardMacro)
			{
				KeyboardMacro macro = (KeyboardMacro) value;
				String name = macro.getName();
				JDialogSessionOptionsSanMarco.getIcons(owner);
				label = new JLabel(name, Icons.getIcon(macro.getIconIndex()), JLabel.LEFT);
				label.setOpaque(true);
				label.setBackground(isSelected ? Color.blue : Color.white);
				label.setForeground(isSelected ? Color.white : Color.blue);
				label.setIconTextGap(5);
				return label;
			}
		}

		// Reached for every other column or value type.
		return null;
	}
}
