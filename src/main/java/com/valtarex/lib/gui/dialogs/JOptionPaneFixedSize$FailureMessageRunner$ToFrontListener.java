/*
 * Window listener that calls toFront on the dialog it was built with once that window opens, so
 * the message dialog appears above other windows.
 */
package com.valtarex.lib.gui.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

final class JOptionPaneFixedSize$FailureMessageRunner$ToFrontListener
extends WindowAdapter
{
	final JDialog dialog;
	final JOptionPaneFixedSize$FailureMessageRunner owner;
	
	JOptionPaneFixedSize$FailureMessageRunner$ToFrontListener(final JOptionPaneFixedSize$FailureMessageRunner owner, final JDialog dialog)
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
