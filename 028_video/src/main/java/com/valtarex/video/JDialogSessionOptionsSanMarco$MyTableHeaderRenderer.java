/*
 * Paints table header cells as a single raised-bevel JLabel whose text comes from the owning
 * dialog's resource bundle. Column 0 uses one key and is centred; every other column uses a second
 * key. The same label instance is reconfigured and returned for every header cell.
 */
package com.valtarex.video;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class JDialogSessionOptionsSanMarco$MyTableHeaderRenderer extends JLabel implements TableCellRenderer
{
	final JDialogSessionOptionsSanMarco dialog;

	public JDialogSessionOptionsSanMarco$MyTableHeaderRenderer(JDialogSessionOptionsSanMarco dialog)
	{
		super();
		this.dialog = dialog;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
		int col)
	{
		if (col == 0)
		{
			setText(JDialogSessionOptionsSanMarco.res.getString(encodedKeys[1]));
			// Alignment is never reset for the other columns, so once column 0 has been painted
			// the shared label stays centred.
			setHorizontalAlignment(JLabel.CENTER);
			setBorder(BorderFactory.createRaisedBevelBorder());
			// When ApplianceSession.flag is nonzero, column 0 does not return here, and its text
			// is replaced by the key used for the other columns.
			if (ApplianceSession.flag == 0)
				return this;
		}
		setText(JDialogSessionOptionsSanMarco.res.getString(encodedKeys[0]));
		setBorder(BorderFactory.createRaisedBevelBorder());
		return this;
	}
	private static final String[] encodedKeys = new String[]{
			decodeChars(encodeToChars("")), decodeChars(encodeToChars(""))};

	private static char[] encodeToChars(String s)
	{
		char[] ac = s.toCharArray();
		if (ac.length < 2)
			ac[0] ^= '}';
		return ac;
	}

	/**
	 * XORs each char with one of five constants chosen by its index mod 5. It then interns the
	 * result, so equal keys share one String instance.
	 */
	private static String decodeChars(char[] ac)
	{
		for (int i = 0; i < ac.length; i++)
			ac[i] ^= ((i % 5 != 0) ? ((i % 5 != 1) ? ((i % 5 != 2) ? ((i % 5 != 3) ? '}' : '\023') : '*') : '5') : 'N');
		return (new String(ac)).intern();
	}
}
