/*
 * A two-state icon button, used by the toolbar for the pin, that sits at the top of the strip with
 * up to four icons for the normal, rollover, selected and rollover-selected states, and reports
 * hover to the toolbar through its mouse listener.
 */
package com.valtarex.video;

import java.awt.Color;

import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

public class PanelToolbar$ToolbarToggleButton extends JToggleButton
{
    boolean hovered = false;
    final PanelToolbar toolbar; 

    protected PanelToolbar$ToolbarToggleButton(PanelToolbar toolbar, ImageIcon icon, ImageIcon rolloverIcon, ImageIcon selectedIcon, ImageIcon rolloverSelectedIcon, int xValue, String text)
    {
        super(icon);
        this.toolbar = toolbar;
        // y is fixed at 1, so only x varies: a 16x16 icon at x=5 gives bounds (4, 1, 18, 18).
        this.setBounds(xValue - 1, 1, icon.getIconWidth() + 2, icon.getIconHeight() + 2);
        this.setOpaque(true);
        this.setVisible(true);
        this.setBorderPainted(false);
        this.setBackground(Color.WHITE);
        this.setFocusPainted(false);
        
   		if (rolloverIcon != null) {
   			this.setRolloverEnabled(true);
   			this.setRolloverIcon(rolloverIcon);
   		}
    	// Each extra icon is optional; a null leaves Swing's default for that state.
    	if (selectedIcon != null)
    		this.setSelectedIcon(selectedIcon);
   		if (rolloverSelectedIcon != null)
   			this.setRolloverSelectedIcon(rolloverSelectedIcon);
        this.addMouseListener(new ToolbarToggleButtonMouseListener(this, toolbar));
    }  
}
