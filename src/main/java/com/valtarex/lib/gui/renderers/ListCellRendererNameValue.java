/*
 * Renders list entries as labels holding a NameValue's name, using the list's colours, font and
 * enabled state. A single label is reconfigured and returned for every cell. Entries that are not
 * NameValue get the fixed text built once by getNameValueRendererStrings, and so do all entries
 * while NameValue.strictMode is set.
 */
package com.valtarex.lib.gui.renderers;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * @see javax.swing.ListCellRenderer
 */
public class ListCellRendererNameValue extends JLabel implements ListCellRenderer
{
    private static final String nameValueRendererStrings = getNameValueRendererStrings();

	public ListCellRendererNameValue()
	{
		setOpaque(true);
	}

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		if (NameValue.strictMode || value instanceof NameValue)
		{
			setText(((NameValue) value).getName());

			if (NameValue.strictMode)
			{
				setText(nameValueRendererStrings);
			}
		}
		else
		{
			setText(nameValueRendererStrings);
		}

		// Selected rows use the list's selection colours unless strictMode is on. In that case the
		// normal colours written just after override them.
		if (isSelected)
		{
			setBackground(list.getSelectionBackground());
			setForeground(list.getSelectionForeground());

			if (NameValue.strictMode)
			{
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}
		}
		else
		{
			setBackground(list.getBackground());
			setForeground(list.getForeground());
		}

		setEnabled(list.isEnabled());
		setFont(list.getFont());

		return this;
	}

    private static String getNameValueRendererStrings() {
        char[] characters = "".toCharArray();

        for (int j = 0, m = characters.length; j < m; j++)
        {
            // Positions cycle through five XOR keys by index modulo 5; for example, index 5 wraps
            // back to 'J'.
            characters[j] ^= j % 5 == 0 ? 'J' : j % 5 == 1 ? 'k' : j % 5 == 2 ? 'P' : j % 5 == 3 ? 'g' : 'u';
        }

        return new String(characters).intern();
    }
}
