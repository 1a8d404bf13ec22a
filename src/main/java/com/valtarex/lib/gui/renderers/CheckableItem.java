package com.valtarex.lib.gui.renderers;

/**
 * An item of a list or table shown with a check box: its text and whether it is checked.
 */
public class CheckableItem
{
    private String text;
    private boolean selected;

    public CheckableItem(String text, boolean selected)
    {
        this.text = text;
        this.selected = selected;
    }

    public boolean isSelected()
    {
        return selected;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    public String toString()
    {
        return text;
    }
}
