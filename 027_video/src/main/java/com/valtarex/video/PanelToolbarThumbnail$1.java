/*
 * Handles the close menu item by calling windowClosing on each of the frame's registered window
 * listeners, passing a new WindowEvent for the frame, so the close runs through whatever those
 * listeners do; with no listeners nothing happens.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

class PanelToolbarThumbnail$1 implements ActionListener
{
    private final PanelToolbarThumbnail toolbar;

    public void actionPerformed(ActionEvent actionevent)
    {
        Trace.logInfo(decode(""), decode(""));
        WindowListener awindowlistener[] = PanelToolbarThumbnail.accessFrame(toolbar).getWindowListeners();
        for(int i = 0; i < awindowlistener.length; i++)
            awindowlistener[i].windowClosing(new WindowEvent(PanelToolbarThumbnail.accessFrame(toolbar), 1));

    }

    PanelToolbarThumbnail$1(PanelToolbarThumbnail paneltoolbarthumbnail)
    {
        toolbar = paneltoolbarthumbnail;
    }

    /**
     * XORs each character with the key character at index j mod 5, cycling through the key; the
     * result has the input's length.
     */
    private static String decode(String s)
    {
        char ac[] = s.toCharArray();
        int i = ac.length;
        for(int j = 0; j < i; j++)
            ac[j] = (char)(ac[j] ^ "J\7\7?B".toCharArray()[j % 5]);

        return new String(ac);
    }
}
