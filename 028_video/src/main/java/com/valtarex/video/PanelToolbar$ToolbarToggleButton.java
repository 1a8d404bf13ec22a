package com.valtarex.video;

import java.awt.Color;

import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

/**
 * Toolbar toggle button
 */
public class PanelToolbar$ToolbarToggleButton extends JToggleButton
{
	final PanelToolbar toolbar;

	boolean m_bMouseInButton = false;

	/**
	 * Constructor
	 * 
	 * @param unselectedImage
	 *            button image when not selected
	 * @param unselectedRolloverImage
	 *            rollover button image when not selected
	 * @param selectedImage
	 *            button image when selected
	 * @param selectedRolloverImage
	 *            rollover button image when selected
	 * @param nLeft
	 *            x offset in the parent's Graphics
	 * @param sToolTip
	 *            tooltip text (not applied)
	 */
	protected PanelToolbar$ToolbarToggleButton(PanelToolbar toolbar2, ImageIcon unselectedImage, ImageIcon unselectedRolloverImage,
			ImageIcon selectedImage, ImageIcon selectedRolloverImage, int nLeft, String sToolTip)
	{
		super(unselectedImage);
		toolbar = toolbar2;
        setBounds(nLeft - 1, 1, unselectedImage.getIconWidth() + 2, unselectedImage.getIconHeight() + 2);
		setOpaque(true);
		setVisible(true);
		setBorderPainted(false);
		setBackground(Color.white);
		setFocusPainted(false);

		if (unselectedRolloverImage != null)
		{
	        setRolloverEnabled(true);
	        setRolloverIcon(unselectedRolloverImage);
		}
		if (selectedImage != null)
		{
	        setSelectedIcon(selectedImage);
		}
		if (selectedRolloverImage != null)
		{
			setRolloverSelectedIcon(selectedRolloverImage);
		}
		addMouseListener(new ToolbarToggleMouseAdapter(this, toolbar));
	}
}
