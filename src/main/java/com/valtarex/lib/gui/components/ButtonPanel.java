package com.valtarex.lib.gui.components;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

public class ButtonPanel
{
    public static void equalize(JPanel panel)
    {
        Component[] a = panel.getComponents();
        int max_x = 0;
        int max_y = 0;
        for (int i = 0; i < a.length; i++)
        {
            if (a[i] instanceof AbstractButton)
            {
                Dimension d = ((AbstractButton) a[i]).getPreferredSize();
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
                a[i] = null;
            }
        }
        if (max_x <= 0 || max_y <= 0)
        {
            panel.invalidate();
            return;
        }
        Dimension d = new Dimension(max_x, max_y);
        for (int i = 0; i < a.length; i++)
        {
            if (a[i] != null)
            {
                AbstractButton button = (AbstractButton) a[i];
                button.setPreferredSize(d);
                button.setMinimumSize(d);
            }
        }
        panel.invalidate();
    }
}
