package com.valtarex.lib.util;

import java.awt.Dimension;

import javax.swing.JDialog;

/**
 * Work-arounds for Swing layout faults.
 */
public class Patch
{
    /**
     * A dialog made non-resizable may come out smaller than its contents. This grows it to at
     * least its preferred size.
     */
    public void fixNonResizableDlg( JDialog dialog )
    {
        if ( dialog.isResizable() )
        {
            return;
        }
        Dimension size = dialog.getSize();
        Dimension preferred = dialog.getPreferredSize();
        dialog.setSize( Math.max( size.width, preferred.width ), Math.max( size.height, preferred.height ) );
    }
}
