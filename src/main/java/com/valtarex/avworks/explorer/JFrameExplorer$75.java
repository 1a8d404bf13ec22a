package com.valtarex.avworks.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JMenuFileExit_ActionAdapter
	implements ActionListener
{
	final JFrameExplorer frame;

	JMenuFileExit_ActionAdapter(JFrameExplorer frame)
	{
		this.frame = frame;
	}

	public void actionPerformed(ActionEvent e)
	{
		frame.jMenuFileExit_actionPerformed();
	}
}
