/*
 * Combo box list renderer that keeps the base renderer's look but replaces the background of
 * unselected rows with a colour pushed in by the owning combo box.
 */
package com.valtarex.lib.gui.components;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

public class JComboBoxValtarex$ListCellRendererValtarex extends BasicComboBoxRenderer
{

    public JComboBoxValtarex$ListCellRendererValtarex(JComboBoxValtarex combo)
    {
        super();
        this.combo = combo;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
        Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // Selected rows keep the selection colours set by the superclass; until setBackgroundColor
        // is called, the field is null.
        if(!isSelected)
            c.setBackground(backgroundColor);
        return c;
    }

    public void setBackgroundColor(Color backgroundColor)
    {
        this.backgroundColor = backgroundColor;
    }

    Color backgroundColor;

    final JComboBoxValtarex combo;
}
