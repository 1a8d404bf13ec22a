package com.valtarex.avworks.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JMenuEditRefreshAll_ActionAdapter
	implements ActionListener
{
	final JFrameExplorer frame;

	JMenuEditRefreshAll_ActionAdapter(JFrameExplorer frame)
	{
		this.frame = frame;
	}

	public void actionPerformed(ActionEvent e)
	{
		frame.jMenuEditRefreshAll_actionPerformed();
	}
}
