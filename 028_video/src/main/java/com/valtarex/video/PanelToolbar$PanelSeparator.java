package com.valtarex.video;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JPanel;

public class PanelToolbar$PanelSeparator extends JPanel 
{
	final PanelToolbar toolbar;

	
	/**
	 * Constructor
	 * 
	 * @param nLeftOffset
	 *            x offset into parent container
	 * @param nHeight
	 *            height applied to the separator
	 */
	protected PanelToolbar$PanelSeparator(PanelToolbar toolbar2, int nLeftOffset, int nHeight) 
	{
		super();
		toolbar = toolbar2;
		setBounds(nLeftOffset, 0, 2, nHeight);
		setVisible(true);
	}

	/**
	 * Paint the separator
	 * 
	 * @param graphics
	 *            Graphics used to repaint the separator
	 */
	public void paintComponent(Graphics graphics)
	{
		Rectangle rect = getBounds();
		graphics.setColor(Color.lightGray);
		graphics.drawLine(0, 0, 0, rect.height);
	}

}
