/*
 * Renders each list entry as a label that shows an IconNameValue's name and its class-path icon,
 * taking colours, font and enabled state from the list. One JLabel is reused for every cell, so
 * each call resets the text, colours and border before returning itself. The shared
 * NameValue.strictMode flag changes the result: it replaces the text and keeps the normal colours
 * for selected rows.
 */
package com.valtarex.lib.gui.renderers;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * @see javax.swing.ListCellRenderer
 */
public class ListCellRendererIconName extends JLabel implements ListCellRenderer
{
	protected static final Border emptyBorder = new EmptyBorder(1, 1, 1, 1);

    /**
     * Built once at class load by getIconRendererStrings. Index 0 is the UIManager border key for
     * a focused cell, and index 1 is the text shown for values that are not displayed by name.
     */
    private static final String[] iconRendererStrings = getIconRendererStrings();

    public ListCellRendererIconName()
	{
		setOpaque(true);
	}

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		if (NameValue.strictMode || value instanceof IconNameValue)
		{
			setText(((IconNameValue) value).getName());

			try
			{
				// The icon string is resolved as a resource relative to this class. Any exception
				// from the lookup or from creating the image is ignored, and then the reused label
				// keeps whatever icon it last had.
				setIcon(new ImageIcon(this.getClass().getResource(((IconNameValue) value).getIcon())));
			}
			catch (Exception ex)
			{
			}

			if (NameValue.strictMode)
			{
				setText(iconRendererStrings[1]);
			}
		}
		else
		{
			setText(iconRendererStrings[1]);
		}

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

		setBorder(cellHasFocus ? UIManager.getBorder(iconRendererStrings[0]) : emptyBorder);
		setEnabled(list.isEnabled());
		setFont(list.getFont());

		return this;
	}

    private static String[] getIconRendererStrings() {
        String[] iconRendererStrings = new String[2];
        iconRendererStrings[0] = "".intern();
        iconRendererStrings[1] = "".intern();

        for (int i = 0; i < iconRendererStrings.length; i++)
        {
            char[] characters = iconRendererStrings[i].toCharArray();

            for (int j = 0, m = characters.length; j < m; j++)
            {
                // Each character is XORed with one of five key characters picked by its position
                // modulo 5. For example, position 7 (7 % 5 = 2) uses 'X'.
                characters[j] ^= j % 5 == 0 ? '\'' : j % 5 == 1 ? 'g' : j % 5 == 2 ? 'X' : j % 5 == 3 ? '/' : 'l';
            }

            iconRendererStrings[i] = new String(characters).intern();
        }
        return iconRendererStrings;
    }
}
