/*
 * Builds the dialog's file chooser on its own thread. While it does, Browse is disabled and a wait
 * cursor is shown; both are restored afterwards.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.Cursor;

import javax.swing.JFileChooser;

class JDialogFileSelection$ThreadCreateFileChooser extends Thread
{
	final JDialogFileSelection dialog;
	
	JDialogFileSelection$ThreadCreateFileChooser(JDialogFileSelection selection, String name)
	{
		super(name);
		dialog = selection;
	}

	public void run()
	{
		dialog.browseButton.setEnabled(false);
		this.dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// Stored on the dialog so that Browse reuses it; a Browse click before this point builds
		// its own chooser instead.
		dialog.fileChooser = new JFileChooser(dialog.startDirectory);
		dialog.browseButton.setEnabled(true);
		this.dialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
}
