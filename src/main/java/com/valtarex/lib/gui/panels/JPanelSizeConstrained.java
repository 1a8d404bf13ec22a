package com.valtarex.lib.gui.panels;

import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * A panel whose preferred size is kept between its minimum and maximum sizes, so a layout
 * manager never asks it to grow beyond its maximum or shrink below its minimum.
 */
public class JPanelSizeConstrained extends JPanel
{
    public JPanelSizeConstrained()
    {
        super();
    }

    public Dimension getPreferredSize()
    {
        Dimension preferred = super.getPreferredSize();
        Dimension minimum = getMinimumSize();
        Dimension maximum = getMaximumSize();
        return new Dimension(Math.max(minimum.width, Math.min(maximum.width, preferred.width)),
                             Math.max(minimum.height, Math.min(maximum.height, preferred.height)));
    }
}
