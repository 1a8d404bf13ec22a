/*
 * Calls the frame's jMenuEditRefreshAll_actionPerformed for each action event, without passing the
 * event; the frame is set at construction.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JFrameExplorer$ActionListenerEditRefreshAll
	implements ActionListener
{
	final JFrameExplorer frame;

	JFrameExplorer$ActionListenerEditRefreshAll(JFrameExplorer frame)
	{
		this.frame = frame;
	}

	public void actionPerformed(ActionEvent e)
	{
		frame.jMenuEditRefreshAll_actionPerformed();
	}
}
