package com.valtarex.video;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Toolbar button
 */
public class PanelToolbar$ToolbarButton extends JButton 
{
	final PanelToolbar toolbar;

	boolean m_bMouseInButton = false;

	/**
	 * Constructor
	 * 
	 * @param buttonImage
	 *            button image
	 * @param rolloverImage
	 *            rollover button image
	 * @param nLeft
	 *            x offset in parent's Graphics
	 * @param nTop
	 *            y offset in parent's Graphics
	 * @param sToolTip
	 *            tooltip displayed on mouse-over
	 */
	protected PanelToolbar$ToolbarButton(PanelToolbar toolbar2, Icon buttonImage, Icon rolloverImage, int nLeft, int nTop, String sToolTip)
	{
		super(buttonImage);
		toolbar = toolbar2;
        setBounds(nLeft - 1, nTop + 1, buttonImage.getIconWidth() + 2, buttonImage.getIconHeight() + 1);
		setOpaque(true);
		setVisible(true);
		setBorderPainted(false);
		setBackground(Color.white);
		setFocusPainted(false);
		setToolTipText(sToolTip);
		if(rolloverImage != null)
		{
	        setRolloverEnabled(true);
	        setRolloverIcon(rolloverImage);
		}
		addMouseListener(new ToolbarButtonMouseAdapter(this, toolbar));
	}

}
