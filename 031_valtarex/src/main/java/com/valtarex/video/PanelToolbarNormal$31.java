/*
 * Toolbar action that asks the session to align the mouse through cmdMouseAlign. An IOException is
 * logged with its message under a fixed text built in the static block, instead of being passed
 * on.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

final class PanelToolbarNormal$31 implements ActionListener 
{
	private static final String text;
	
	/**
	 * Builds text by XOR-ing each character with a key chosen by its index modulo 5, then
	 * interning it.
	 */
	static 
	{
		char chars[] = "".toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
			case 0:
				key = 44;
				break;
			case 1:
				key = 106;
				break;
			case 2:
				key = 66;
				break;
			case 3:
				key = 125;
				break;
			default:
				key = 127;
				break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		text = new String(chars).intern();
	}
	
	final PanelToolbarNormal panel;
	    
	PanelToolbarNormal$31(PanelToolbarNormal panel)
	{
	    this.panel = panel;
	}

	public void actionPerformed(ActionEvent e)
	{
		try
		{
			panel.session.cmdMouseAlign();
		}
		catch (IOException err)
		{
			Trace.logError(text, err.getMessage(), err);
		}
	}
}
