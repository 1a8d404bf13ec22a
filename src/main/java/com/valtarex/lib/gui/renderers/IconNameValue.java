package com.valtarex.lib.gui.renderers;

/**
 * A name and value shown in a list with an icon; the icon is the resource path of its image.
 */
public class IconNameValue extends NameValue
{
    private String icon;

    public IconNameValue(String icon, String name, Object value)
    {
        super(name, value);
        this.icon = icon;
    }

    public String getIcon()
    {
        return icon;
    }
}
