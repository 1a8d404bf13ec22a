/*
 * Calls the frame's jMenuEditRefresh_actionPerformed for each action event, without passing the
 * event; the frame is set at construction.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JFrameExplorer$ActionListenerEditRefresh
	implements ActionListener
{
	final JFrameExplorer frame;

	JFrameExplorer$ActionListenerEditRefresh(JFrameExplorer frame)
	{
		this.frame = frame;
	}

	public void actionPerformed(ActionEvent e)
	{
		frame.jMenuEditRefresh_actionPerformed();
	}
}
