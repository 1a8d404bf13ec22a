/*
 * Forwards every key typed on the component it is attached to into the about dialog's handleKey,
 * passing the KeyEvent through unchanged.
 */
package com.valtarex.video;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class AboutDialogKeyListener extends KeyAdapter
{
	final JDialogAboutSanMarco aboutDialog;
	
	AboutDialogKeyListener( final JDialogAboutSanMarco aboutDialog )
	{
		this.aboutDialog = aboutDialog;
	}
	
	@Override
	public void keyTyped(KeyEvent e)
	{
		aboutDialog.handleKey( e );
	}
}
