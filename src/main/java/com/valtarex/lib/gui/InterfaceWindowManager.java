package com.valtarex.lib.gui;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * A window that decides its own size: asked first for the size it accepts, then told the bounds
 * it gets.
 */
public interface InterfaceWindowManager
{
    /** Returns the size the window accepts in place of the one asked for. */
    public Dimension inquireNewSize(Dimension dimDesired);

    /** The window is given these bounds. */
    public void setNewSize(Rectangle rNewBounds);
}
