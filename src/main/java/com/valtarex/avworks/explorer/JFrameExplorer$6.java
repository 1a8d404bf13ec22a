package com.valtarex.avworks.explorer;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class JFrameExplorer$6 extends WindowAdapter
{

	final JFrameExplorer explorer;

	JFrameExplorer$6(JFrameExplorer jframeexplorer)
	{
		super();
		explorer = jframeexplorer;
	}

	public void windowActivated(WindowEvent windowevent)
	{
	}

	public void windowClosing(WindowEvent windowevent)
	{
		explorer.this_windowClosing(windowevent);
	}
}
