/*
 * Renders list and combo entries by copying text and icon from JLabel values onto this single
 * reused label, coloring selected rows.
 */
package com.valtarex.video;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class JDialogCreateEditMacro$RendererComboBoxIcon extends JLabel implements ListCellRenderer
{

	public Component getListCellRendererComponent(JList jlist, Object obj, int i, boolean flag, boolean flag1)
	{
		int j = PanelToolbar.P;
		Object obj1 = obj;
		if(j == 0)
		{
			// Values that are not JLabels return the renderer unchanged, so they show whatever the
			// previous row set.
			if(!(obj1 instanceof JLabel))
				return this;
			obj1 = obj;
		}
		JLabel jlabel = (JLabel)obj1;
		setText(jlabel.getText());
		setIcon(jlabel.getIcon());
		setBackground(flag ? Color.blue : Color.white);
		setForeground(flag ? Color.white : Color.black);
		repaint();
		return this;
	}

	final JDialogCreateEditMacro dialog;

	public JDialogCreateEditMacro$RendererComboBoxIcon(JDialogCreateEditMacro jdialogcreateeditmacro)
	{
		super();
		dialog = jdialogcreateeditmacro;
		// JLabel is not opaque by default; without this the blue or white background would not
		// paint.
		setOpaque(true);
	}
}
