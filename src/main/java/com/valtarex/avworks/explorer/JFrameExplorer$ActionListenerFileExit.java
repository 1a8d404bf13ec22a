/*
 * Calls the frame's jMenuFileExit_actionPerformed for every action event, without passing the
 * event; the frame is set at construction.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JFrameExplorer$ActionListenerFileExit
	implements ActionListener
{
	final JFrameExplorer frame;

	JFrameExplorer$ActionListenerFileExit(JFrameExplorer frame)
	{
		this.frame = frame;
	}

	public void actionPerformed(ActionEvent e)
	{
		frame.jMenuFileExit_actionPerformed();
	}
}
