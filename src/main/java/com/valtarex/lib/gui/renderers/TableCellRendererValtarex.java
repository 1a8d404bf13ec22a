/*
 * Table cell renderer that lets DefaultTableCellRenderer set the text, colours and font, then
 * replaces the focus border. A focused cell gets the border stored under the built key only when
 * the table allows row selection; in every other case it gets the no-focus border. When
 * NameValue.strictMode is set, the component is returned without being configured for the cell.
 */
package com.valtarex.lib.gui.renderers;

import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

public class TableCellRendererValtarex extends DefaultTableCellRenderer
{
    private static final String valtarexRendererStrings = getValtarexRendererStrings();

    private static String getValtarexRendererStrings() {
        char[] characters= "".toCharArray();

        for(int j= 0, m= characters.length; j < m; j++) {
            characters[j]^= j % 5 == 0 ? '=' : j % 5 == 1 ? 'B' :
                    j % 5 == 2 ? '[' : j % 5 == 3 ? '`' : 'G';
        }

        return new String(characters).intern();
    }

	/** Overridden to do nothing. */
	public void validate()
	{
	}

	/** Overridden to do nothing. */
	public void revalidate()
	{
	}

	/** Overridden to do nothing. */
	public void repaint(long tm, int x, int y, int width, int height)
	{
	}

	/** Overridden to do nothing. */
	public void repaint(Rectangle r)
	{
	}

	/** @see javax.swing.table.TableCellRenderer */
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		// With strictMode on, the label keeps whatever text, colours and border the previous cell
		// left.
		if (!NameValue.strictMode)
		{
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			if (table != null)
			{
				// For example, a focused cell in a table with row selection turned off gets
				// noFocusBorder, the same as an unfocused cell.
				setBorder(hasFocus ? table.getRowSelectionAllowed() ? UIManager.getBorder(valtarexRendererStrings) : DefaultTableCellRenderer.noFocusBorder : DefaultTableCellRenderer.noFocusBorder);
			}
		}

		return (this);
	}
}
