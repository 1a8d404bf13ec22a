/*
 * Calls the frame's jMenuFileAgentStatistics_actionPerformed for every action event, without
 * passing the event; the frame is set at construction.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JFrameExplorer$ActionListenerFileAgentStatistics
	implements ActionListener
{
	final JFrameExplorer frame;

	JFrameExplorer$ActionListenerFileAgentStatistics(JFrameExplorer frame)
	{
		this.frame = frame;
	}

	public void actionPerformed(ActionEvent e)
	{
		frame.jMenuFileAgentStatistics_actionPerformed();
	}
}
