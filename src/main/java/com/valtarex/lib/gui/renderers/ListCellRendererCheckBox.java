/*
 * Paints each JList item as a check box whose tick follows CheckableItem.isSelected, with its text
 * from toString and its font and colors copied from the list. One instance paints every row, so
 * each call resets the icon, border, enabled state, text and colors. The empty validate,
 * revalidate and repaint overrides skip the layout and repaint requests that stamping the
 * component for each row would otherwise cause.
 */
package com.valtarex.lib.gui.renderers;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.JDialogCentered;

import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class ListCellRendererCheckBox extends JCheckBox implements ListCellRenderer
{
	/**
	 * One shared 1-pixel empty border keeps text in the same place whether or not a row has a
	 * focus border.
	 */
	protected static final Border emptyBorder = new EmptyBorder(1,1,1,1);
	public ListCellRendererCheckBox()
	{
		setOpaque(true);
		setBorder(emptyBorder);
		setBorderPaintedFlat(true);
		setHorizontalAlignment(SwingConstants.LEFT);
		setVerticalAlignment(SwingConstants.CENTER);
	}
	public Component getListCellRendererComponent(JList list,Object value,int index,boolean isSelected,boolean hasFocus)
	{
		boolean trapped = NameValue.trapped;
		setComponentOrientation(list.getComponentOrientation());
		setIcon(null);
		setBorder( isSelected ? UIManager.getBorder(strings[3]) : emptyBorder);
		setBorder( hasFocus ?  UIManager.getBorder(strings[2]) : emptyBorder);
		setEnabled(list.isEnabled());
		// A null value or a value that is not a CheckableItem is only logged, and the row is still
		// drawn with its text.
		if (!trapped && value == null)
		{
			Trace.logInfo(strings[1],strings[0]);
		}
		else if( value instanceof CheckableItem)
		{
			CheckableItem info = (CheckableItem) value;
			setSelected(info.isSelected());
			if (trapped)
			{
				JDialogCentered.trapped = !JDialogCentered.trapped;
				Trace.logInfo(strings[1],strings[0]);
			}
		}
		else  Trace.logInfo(strings[1],strings[0]);
		setFont(list.getFont());
		// A null value gives empty text instead of the string "null".
		setText(value == null ? "" : value.toString());
		if (!trapped)
		{
			if (isSelected)
			{
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
				// Selected rows return early with the selection colors; other rows get the list
				// background here and the list foreground below.
				return this;
			}
			else 
			{
				setBackground(list.getBackground());
			}
		}
		setForeground(list.getForeground());
		return this;
	}
	/**
	 * These no-op overrides avoid layout and repaint work for a component that is only stamped.
	 */
	public void validate() {}
	public void revalidate() {}
	public void repaint(long tm,int x,int y,int width,int height) {}
	public void repaint(Rectangle r) {}

	// Obfuscated literals, XOR-decoded at class load
    private static final String[] strings = { decode(""), decode(""), decode(""), decode("") };

	/**
	 * Each character is XORed with one of five keys picked by its index mod 5, and the result is
	 * interned.
	 */
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0: key = 78; break;
				case 1: key = 79; break;
				case 2: key = 44; break;
				case 3: key = 88; break;
				default: key = 1; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
