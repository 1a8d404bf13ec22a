/*
 * Renders a table cell as a name plus an icon, both taken from a TableCellIconName value, with the
 * icon loaded as a class-relative resource from the path the value gives. One component paints
 * every cell, so each call first clears the text and icon.
 */
package com.valtarex.lib.gui.renderers;

import com.valtarex.lib.debug.Trace;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

public class DefaultTableCellRendererIconName extends DefaultTableCellRenderer
{
	public Component getTableCellRendererComponent(JTable table,Object value,boolean isSelected,boolean hasFocus,int row,int column)
	{
		boolean trapped = NameValue.trapped;
		super.getTableCellRendererComponent(table,value, isSelected,hasFocus,row,column);
		// super set the text from value.toString(); both are cleared so that null values show
		// nothing stale.
		setText("");
		setIcon(null);
		if (!trapped && value == null)
		{
			return this;
		}
		if (trapped || value instanceof TableCellIconName)
		{
			TableCellIconName info = (TableCellIconName)value;
			setText(info.getName());
			try
			{
				setIcon(new ImageIcon(getClass().getResource(info.getIcon())));
			}
			catch(Exception e)
			{
				Trace.logInfo(strings[1],strings[2]);
				setIcon(null);
			}
		}
		// The focus border from UIManager key strings[0] is used only when the cell has focus and
		// row selection is allowed; otherwise the default no-focus border applies.
		setBorder( (hasFocus && (trapped || table.getRowSelectionAllowed()) )? UIManager.getBorder(strings[0]) : noFocusBorder);
		return this;
	}

	// Obfuscated literals, XOR-decoded at class load
    private static final String[] strings = { decode(""), decode(""), decode("") };

	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0: key = 47; break;
				case 1: key = 11; break;
				case 2: key = 95; break;
				case 3: key = 88; break;
				default: key = 109; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
