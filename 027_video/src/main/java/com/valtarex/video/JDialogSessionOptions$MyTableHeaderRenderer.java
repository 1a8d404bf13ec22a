/*
 * Header renderer that returns itself as the component. Each call sets its own text from the
 * dialog's resource manager and a raised bevel border. Column 0 gets a centred caption, and other
 * columns get a second caption. With PanelToolbar.skipGuards set, column 0 falls through, and its
 * text is then replaced by the second caption.
 */
package com.valtarex.video;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class JDialogSessionOptions$MyTableHeaderRenderer extends JLabel implements TableCellRenderer
{
	private final JDialogSessionOptions dialog;

	public JDialogSessionOptions$MyTableHeaderRenderer(JDialogSessionOptions owner)
	{
		super();
			dialog = owner;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		if( column == 0)
		{
			setText(JDialogSessionOptions.resourceManager.getString(zkmToString("")));
			// Alignment is never reset, and the same label draws every header, so once column 0
			// has been drawn, later headers stay centred too.
			setHorizontalAlignment(SwingConstants.CENTER);
			setBorder(BorderFactory.createRaisedBevelBorder());
			if( !PanelToolbar.skipGuards)
				return this;
		}
		setText(JDialogSessionOptions.resourceManager.getString(zkmToString("")));
		setBorder(BorderFactory.createRaisedBevelBorder());
		return this;
	}

	// Decodes a string literal stored XOR-encoded.
	private static String zkmToString(String s)
	{
		// The key is chosen by position modulo 5, with this class's own five values.
		char[] chars = s.toCharArray();
		int length = chars.length;
		for (int index = 0; index < length; index++)
		{
			char c = chars[index];
			int key;
			switch (index % 5)
			{
				case 0:
					key = 2;
					break;
				case 1:
					key = 118;
					break;
				case 2:
					key = 16;
					break;
				case 3:
					key = 107;
					break;
				default:
					key = 127;
					break;
			}
			chars[index] = (char) (c ^ key);
		}
		return new String(chars);
	}
}
