/*
 * Header renderer that reuses this single JLabel for every column, giving it a raised bevel border
 * and text looked up in the dialog's resource bundle. Column 0 shows the first key's text,
 * centred; every other column shows the second key's text. Both keys come from a two-entry table
 * built when the class loads.
 */
package com.valtarex.video;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class JDialogSessionOptions$MyTableHeaderRenderer extends JLabel implements
		TableCellRenderer {
	final JDialogSessionOptions dialog;
	private static final String[] strings;

	static {
		// decode the string table
		String[] decoded = new String[2];
		char[] chars = "".toCharArray();
		int k;
		// Each character is XORed with one of five keys picked by index modulo 5; the second loop
		// repeats this for the second entry.
		for (int j = 0; (k = chars.length) > j;) {
			char[] buffer = chars;
			int i = j;
			char c = buffer[i];
			switch (j % 5) {
			case 0:
				k = 'k';
				break;

			case 1:
				k = 87;
				break;

			case 2:
				k = 20;
				break;

			case 3:
				k = '|';
				break;

			default:
				k = 37;
				break;
			}
			buffer[i] = (char) (c ^ k);
			j++;
		}

		decoded[0] = (new String(chars)).intern();
		chars = "".toCharArray();
		for (int l = 0; (k = chars.length) > l;) {
			char[] buffer = chars;
			int i1 = l;
			char c1 = buffer[i1];
			switch (l % 5) {
			case 0:
				k = 'k';
				break;

			case 1:
				k = 87;
				break;

			case 2:
				k = 20;
				break;

			case 3:
				k = '|';
				break;

			default:
				k = 37;
				break;
			}
			buffer[i1] = (char) (c1 ^ k);
			l++;
		}

		decoded[1] = (new String(chars)).intern();
		strings = decoded;
	}

	public JDialogSessionOptions$MyTableHeaderRenderer(JDialogSessionOptions dialogsessionoptions) {
		dialog = dialogsessionoptions;
		super();
	}

	public Component getTableCellRendererComponent(JTable jtable, Object obj,
			boolean flag, boolean flag1, int i, int j) {
		if (j == 0) {
			this.setText(JDialogSessionOptions.resources.getString(strings[0]));
			// 0 is SwingConstants.CENTER. Because the same label is reused and alignment is never
			// reset, columns drawn after column 0 keep centred text too.
			this.setHorizontalAlignment(0);
			this.setBorder(BorderFactory.createRaisedBevelBorder());
			// When PanelToolbar.flag is non-zero, column 0 carries on below and its text is
			// replaced by the second key's text.
			if (PanelToolbar.flag == 0) {
				return this;
			}
		}
		this.setText(JDialogSessionOptions.resources.getString(strings[1]));
		this.setBorder(BorderFactory.createRaisedBevelBorder());
		return this;
	}
}
