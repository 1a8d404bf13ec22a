/*
 * An icon button for the toolbar strip: borderless and white, with a tooltip and an optional
 * rollover icon, sized a pixel around its icon, and wired to a listener that feeds the toolbar's
 * hover and auto-hide state.
 */
package com.valtarex.video;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.JButton;

public class PanelToolbar$ToolbarButton extends JButton
{
    boolean hovered = false;
    final PanelToolbar toolbar; 

    protected PanelToolbar$ToolbarButton(PanelToolbar toolbar, Icon icon, Icon rolloverIcon, int xValue, int yValue, String text)
    {
        super(icon);
        this.toolbar = toolbar;
        
        // A 20x20 icon at (30, 5) gives bounds (29, 6, 22, 21): one pixel wider on each side, one
        // pixel lower and one taller.
        this.setBounds(xValue - 1, yValue + 1, icon.getIconWidth() + 2, icon.getIconHeight() + 1);
        this.setOpaque(true);
        this.setVisible(true);
        this.setBorderPainted(false);
        this.setBackground(Color.WHITE);
        this.setFocusPainted(false);
        this.setToolTipText(text);
        if (rolloverIcon != null) {
            this.setRolloverEnabled(true);
            this.setRolloverIcon(rolloverIcon);
        }
        this.addMouseListener(new ToolbarButtonMouseListener(this, toolbar));
    }
}
