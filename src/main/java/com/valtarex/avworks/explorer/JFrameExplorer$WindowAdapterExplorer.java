/*
 * Sends the frame's close request to this_windowClosing, which starts the exit; windowActivated
 * does nothing. The frame itself is set to do nothing on close.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class JFrameExplorer$WindowAdapterExplorer extends WindowAdapter
{

	final JFrameExplorer explorer;

	JFrameExplorer$WindowAdapterExplorer(JFrameExplorer explorer)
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
