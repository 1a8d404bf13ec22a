/*
 * Relays events of the thumbnail frame's window: closing is handed to the frame's own handler,
 * activation dismisses any open Swing menu path and repaints the thumbnails, and deactivation
 * closes the toolbar's menus. Each trace call takes a pair of entries from the strings table.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.MenuSelectionManager;

/**
 * This window listener forwards window events to the thumbnail frame.
 */
final class ThumbnailWindowListener extends WindowAdapter
{
    final JFrameThumbnail thumbnail;
    /**
     * Six entries, read in pairs by the closing, closed and activated handlers as the two
     * arguments of Trace.logInfo.
     */
    private static final String[] strings = { charsToDecodedString(stringToChars("")),
            charsToDecodedString(stringToChars("")),
            charsToDecodedString(stringToChars("")),
            charsToDecodedString(stringToChars("")),
            charsToDecodedString(stringToChars("")),
            charsToDecodedString(stringToChars("")),

    };

    /**
     * Constructor
     * @param tn - JFrameThumbnail thumbnail
     */
    ThumbnailWindowListener(final JFrameThumbnail tn)
    {
        thumbnail = tn;
    }

    /**
     * windowClosing
     * @param e - WindowEvent
     */
    public void windowClosing(WindowEvent e)
    {
        Trace.logInfo(strings[1], strings[0]);
        thumbnail.handleWindowClosing(e);
    }

    /**
     * windowClosed
     * @param e - WindowEvent
     */
    public void windowClosed(WindowEvent e)
    {
        // Only traces; nothing is passed to the frame once the window has closed.
        Trace.logInfo(strings[2], strings[3]);
    }

    /**
     * windowActivated
     * @param e - WindowEvent
     */
    public void windowActivated(WindowEvent e)
    {
        Trace.logInfo(strings[4], strings[5]);
        // Dismisses any menu still showing before the thumbnails are redrawn.
        MenuSelectionManager.defaultManager().clearSelectedPath();
        thumbnail.repaintThumbnails(e);
    }

    /**
     * windowDeactivated
     * @param e - WindowEvent
     */
    public void windowDeactivated(WindowEvent e)
    {
        // Counterpart to windowActivated: menus opened from this frame's toolbar are closed when
        // focus moves to another window.
        thumbnail.m_toolbar.closeAllMenus();
    }

    private static char[] stringToChars(String string)
    {
        char[] array = string.toCharArray();
        if (array.length < 2)
            array[0] ^= 0x38;
        return array;
    }

    private static String charsToDecodedString(char[] data)
    {
        for (int i = 0, count = data.length; i < count; ++i)
            data[i] ^= (i % 5 == 0 ? 0x3d : i % 5 == 1 ? 0x34 : i % 5 == 2 ? 0x1a : i % 5 == 3 ? 0x42 : 0x38);
        return new String(data).intern();
    }

}
