/*
 * Acts out closing a thumbnail's parent window by calling windowClosing directly on each
 * WindowListener registered on it, so the window itself gets no event. getWindowListeners returns
 * an array taken once, so listeners added or removed during the calls are not seen by the loop.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 * Action listener that closes the parent window of a {@link PanelToolbarThumbnail}.
 *
 * @see PanelToolbarThumbnail
 * @see java.awt.event.ActionListener
 */
final class ThumbnailFirstMenuAction implements ActionListener
{

    /**
     * Thumbnail whose parent window, found through PanelToolbarThumbnail.getParentWindow, is the
     * one whose listeners are called.
     */
    final PanelToolbarThumbnail thumbnail;
    private static final String[] encodedStrings = { charsToString(stringToChars("") ), charsToString(stringToChars("") ) };


    /**
     * ThumbnailFirstMenuAction constructor
     *
     * @param	thumbnailAddressable a PanelToolbarThumbnail instance.
     */

    ThumbnailFirstMenuAction(PanelToolbarThumbnail thumbnailAddressable)
    {
        super();
        thumbnail = thumbnailAddressable;
    }


    /**
     * Passes a closing event to every window listener of the parent window.
     *
     * @param e the associated action event
     */
    public void actionPerformed( ActionEvent e )
    {
        int l = ApplianceSession.flag;
        Trace.logInfo(encodedStrings[0], encodedStrings[1]);
        WindowListener[] aWL = PanelToolbarThumbnail.getParentWindow(thumbnail).getWindowListeners();
        for (int i=0;i< aWL.length;i++)
        {
            // Each listener gets its own new WindowEvent with the parent window, looked up again
            // on each pass, as source; the calls run on the current thread, so all listener code
            // finishes before actionPerformed returns.
            aWL[i].windowClosing(
                new WindowEvent(PanelToolbarThumbnail.getParentWindow(thumbnail),
                                1)
            );
            if(l!=0)
            break;
        }

    }

    /**
     * Turns the string into a char array; one shorter than two chars first has its first char
     * XOR-ed with 19.
     */
    private static char[] stringToChars( String s )
    {
        char[] t = s.toCharArray();
        if( t.length < 2 )
        {
            t[ 0 ] = ( char )( t[ 0 ] ^ 19 );
        }
        return t;
    }

    /**
     * XORs each char in place with one of five constants chosen by index mod 5 and returns the
     * interned string; the array passed in is changed.
     */
    private static String charsToString( char[] c )
    {
        char[] s = c;
        int l = s.length;
        for( int i = 0; i < l ; i++ )
        {
            switch( i % 5 )
            {
                case 0:
                    s[ i ] = ( char )( s[ i ] ^ 50 );
                    break;
                case 1:
                    s[ i ] = ( char )( s[ i ] ^ 30 );
                    break;
                case 2:
                    s[ i ] = ( char )( s[ i ] ^ 70 );
                    break;
                case 3:
                    s[ i ] = ( char )( s[ i ] ^ 116 );
                    break;
                default:
                    s[ i ] = ( char )( s[ i ] ^ 19 );
                    break;
            }
        }
        return new String( s ).intern();
    }
}
