/*
 * Renders a table cell as a check box whose checked state comes from a CheckableItem and whose
 * label is the value's toString text. It uses the table's font, colours, orientation and enabled
 * state. One component is reused for every cell, and the no-op validate, revalidate and repaint
 * overrides mean calls to them have no effect. Null values, values that are not CheckableItem and
 * every value while NameValue.strictMode is set cause an info message through Trace. While
 * JDialogCentered.dryRun is set, each render flips the shared NameValue.strictMode flag, which
 * changes every class in this package that reads it.
 */
package com.valtarex.lib.gui.renderers;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.JDialogCentered;

import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

public class TableCellRendererCheckBox extends JCheckBox implements TableCellRenderer
{
	protected static final Border emptyBorder = new EmptyBorder(1, 1, 1, 1);

    /**
     * Index 2 is the UIManager border key for a focused cell; indexes 1 and 0 are the two
     * arguments passed to Trace.logInfo.
     */
    private static final String[] checkBoxRendererStrings = getCheckBoxRendererStrings();

    public TableCellRendererCheckBox()
	{
		super();

		setOpaque(true);
		setBorder(emptyBorder);
		setBorderPaintedFlat(true);
		setHorizontalAlignment(SwingConstants.LEFT);
		setVerticalAlignment(SwingConstants.CENTER);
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
		setComponentOrientation(table.getComponentOrientation());
		// Cleared on each call because the same component is reused for every cell.
		setIcon(null);
		setBorder(hasFocus ? UIManager.getBorder(checkBoxRendererStrings[2]) : emptyBorder);
		setEnabled(table.isEnabled());

		if (NameValue.strictMode || value != null)
		{
			if (value instanceof CheckableItem)
			{
				// Values that are not CheckableItem skip this call and keep the checked state left
				// by the previous cell.
				setSelected(((CheckableItem) value).isSelected());

				if (NameValue.strictMode)
				{
					Trace.logInfo(checkBoxRendererStrings[1], checkBoxRendererStrings[0]);
				}
			}
			else
			{
				Trace.logInfo(checkBoxRendererStrings[1], checkBoxRendererStrings[0]);
			}
		}
		else
		{
			Trace.logInfo(checkBoxRendererStrings[1], checkBoxRendererStrings[0]);
		}

		setFont(table.getFont());
		// The label text is the value's toString for any type, or empty for null.
		setText(value == null ? "" : value.toString());
		setBackground(table.getBackground());
		setForeground(table.getForeground());

		if (JDialogCentered.dryRun)
		{
			// Flips the flag on every call while dryRun holds, so consecutive renders alternate
			// between strict and normal mode.
			NameValue.strictMode = NameValue.strictMode ? false : true;
		}

		return (this);
	}

    private static String[] getCheckBoxRendererStrings() {
        String[] CheckBoxRendererStrings= new String[3];
        CheckBoxRendererStrings[0]= "".intern();
        CheckBoxRendererStrings[1]= "".intern();
        CheckBoxRendererStrings[2]= "".intern();

        for(int i= 0; i < CheckBoxRendererStrings.length; i++) {
            char[] characters= CheckBoxRendererStrings[i].toCharArray();

            for(int j= 0, m= characters.length; j < m; j++) {
                // Each character is XORed with one of this class's five keys, chosen by its
                // position modulo 5.
                characters[j]^= j % 5 == 0 ? 0x04 : j % 5 == 1 ? '(' :
                        j % 5 == 2 ? 'O' : j % 5 == 3 ? '0' : 'D';
            }

            CheckBoxRendererStrings[i]= new String(characters).intern();
        }

        return CheckBoxRendererStrings;
    }
}
