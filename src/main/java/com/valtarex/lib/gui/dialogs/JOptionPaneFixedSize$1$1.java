package com.valtarex.lib.gui.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

final class JOptionPaneFixedSize$1$1
extends WindowAdapter
{
	final JDialog dialog;
	final JOptionPaneFixedSize$1 owner;
	
	JOptionPaneFixedSize$1$1(final JOptionPaneFixedSize$1 owner, final JDialog dialog)
	{
		super();
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void windowOpened(WindowEvent e)
	{
		dialog.toFront();
	}
}
