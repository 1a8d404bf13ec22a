package com.valtarex.lib.gui.panels;

import java.awt.Image;

import javax.swing.ImageIcon;

/**
 * An image painted in the background of a panel, with its layout mode (1 to 3) and its
 * anchor position (0 to 8), as read from the branding bundle.
 */
public class BackgroundImage
{
    private ImageIcon image;
    private int layout;
    private int anchor;

    public BackgroundImage(ImageIcon image, int layout, int anchor)
    {
        this.image = image;
        this.layout = layout;
        this.anchor = anchor;
    }

    public Image getImage()
    {
        return image.getImage();
    }
}
