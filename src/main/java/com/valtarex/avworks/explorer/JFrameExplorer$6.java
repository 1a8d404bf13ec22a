package com.valtarex.avworks.explorer;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class JFrameExplorer$6 extends WindowAdapter
{

	final JFrameExplorer explorer;

	JFrameExplorer$6(JFrameExplorer explorer)
	{
		super();
		this.explorer = explorer;
	}

	public void windowActivated(WindowEvent e)
	{
	}

	public void windowClosing(WindowEvent e)
	{
		explorer.this_windowClosing(e);
	}
}
