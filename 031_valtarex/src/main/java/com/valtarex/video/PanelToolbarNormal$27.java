/*
 * Each click starts a new thread running PanelToolbarNormal$27$1, so the unmapping runs outside
 * the thread that delivered the event.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PanelToolbarNormal$27 implements ActionListener 
{
	final PanelToolbarNormal panel;
	    
	PanelToolbarNormal$27(PanelToolbarNormal p)
	{
		panel = p;
	}

	public void actionPerformed(ActionEvent e)
	{
		new Thread(new PanelToolbarNormal$27$1(this)).start();
	}
}
