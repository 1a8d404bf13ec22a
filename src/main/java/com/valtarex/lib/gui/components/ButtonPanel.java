/*
 * Gives every button in a panel the same size: the first pass finds the largest preferred width
 * and height among the panel's AbstractButton children, and the second pass sets that size as each
 * button's preferred and minimum size.
 */
package com.valtarex.lib.gui.components;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

public class ButtonPanel
{
    public static void equalize(JPanel panel)
    {
        Component[] components = panel.getComponents();
        int max_x = 0;
        int max_y = 0;
        for (int i = 0; i < components.length; i++)
        {
            if (components[i] instanceof AbstractButton)
            {
                Dimension d = ((AbstractButton) components[i]).getPreferredSize();
                if (d.width > max_x)
                {
                    max_x = d.width;
                }
                if (d.height > max_y)
                {
                    max_y = d.height;
                }
            }
            else
            {
                // Non-buttons are cleared in the local array so the second pass skips them.
                components[i] = null;
            }
        }
        // With no buttons, or only zero-sized ones, no sizes are changed.
        if (max_x <= 0 || max_y <= 0)
        {
            panel.invalidate();
            return;
        }
        // For example, buttons of 80x20 and 60x30 both become 80x30.
        Dimension d = new Dimension(max_x, max_y);
        for (int i = 0; i < components.length; i++)
        {
            if (components[i] != null)
            {
                AbstractButton button = (AbstractButton) components[i];
                button.setPreferredSize(d);
                button.setMinimumSize(d);
            }
        }
        panel.invalidate();
    }
}
