package com.valtarex.avworks.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JMenuFileAgentStatistics_ActionAdapter
	implements ActionListener
{
	final JFrameExplorer frame;

	JMenuFileAgentStatistics_ActionAdapter(JFrameExplorer frame)
	{
		this.frame = frame;
	}

	public void actionPerformed(ActionEvent e)
	{
		frame.jMenuFileAgentStatistics_actionPerformed();
	}
}
