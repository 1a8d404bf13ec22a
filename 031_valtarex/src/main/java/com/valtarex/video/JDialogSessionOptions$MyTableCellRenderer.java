/*
 * Draws toolbar table cells as opaque labels showing a MajorFunction or KeyboardMacro name beside
 * its icon from the dialog's icon set. Selected cells are white on blue and the rest blue on
 * white; for cells it does not draw it returns null.
 */
package com.valtarex.video;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class JDialogSessionOptions$MyTableCellRenderer implements TableCellRenderer {
	final JDialogSessionOptions dialog;

	public JDialogSessionOptions$MyTableCellRenderer(JDialogSessionOptions dialogsessionoptions) {
		dialog = dialogsessionoptions;
	}

	public Component getTableCellRendererComponent(JTable jtable, Object obj,
			boolean flag, boolean flag1, int i, int j) {
		int k = PanelToolbar.flag;
		int column = j;
		// With PanelToolbar.flag at zero only column 1 is drawn: a MajorFunction returns below,
		// and any other value reaches the macro path only if it is a KeyboardMacro.
		if (k == 0) {
			if (column != 1) {
				return null;
			}
			if (obj instanceof MajorFunction) {
				MajorFunction majorfunction = (MajorFunction) obj;
				// Alignment 2 is SwingConstants.LEFT, so icon and text sit at the left edge, with
				// a 5-pixel gap between them.
				JLabel jlabel = new JLabel(majorfunction.getName(),
						JDialogSessionOptions.iconsOf(dialog).getIcon(majorfunction.getIconIndex()),
						2);
				jlabel.setOpaque(true);
				jlabel.setBackground(flag ? Color.blue : Color.white);
				jlabel.setForeground(flag ? Color.white : Color.blue);
				jlabel.setIconTextGap(5);
				return jlabel;
			}
			column = (obj instanceof KeyboardMacro) ? 1 : 0;
		}
		if (column == 0) {
			return null;
		}
		// When PanelToolbar.flag is non-zero, any column other than 0 arrives here and its value
		// is cast to KeyboardMacro without a type check.
		KeyboardMacro keyboardmacro = (KeyboardMacro) obj;
		JLabel jlabel1 = new JLabel(keyboardmacro.getName(),
				JDialogSessionOptions.iconsOf(dialog).getIcon(keyboardmacro.getIconIndex()),
				2);
		jlabel1.setOpaque(true);
		jlabel1.setBackground(flag ? Color.blue : Color.white);
		jlabel1.setForeground(flag ? Color.white : Color.blue);
		jlabel1.setIconTextGap(5);
		return jlabel1;
	}
}
