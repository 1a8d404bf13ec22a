package com.valtarex.avworks.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JMenuEditRefresh_ActionAdapter
	implements ActionListener
{
	final JFrameExplorer frame;

	JMenuEditRefresh_ActionAdapter(JFrameExplorer frame)
	{
		this.frame = frame;
	}

	public void actionPerformed(ActionEvent e)
	{
		frame.jMenuEditRefresh_actionPerformed();
	}
}
