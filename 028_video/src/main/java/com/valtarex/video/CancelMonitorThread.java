/*
 * Shows an elapsed-time dialog with an active cancel button for a viewer that is connecting, then
 * starts itself and polls every 10 ms. The loop ends when the viewer is marked cancelled, the
 * dialog stops being displayable, or the viewer reports the connection complete. Pressing cancel
 * closes the connection's socket if one is open. The viewer's cancelled, connectionComplete and
 * elapsedTimeDialog fields are the state it shares with other code; its log and resource keys are
 * decoded when the class loads.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.text.MessageFormat;

/**
 * This class monitors for cancellation by the user of the connecting video
 * session.
 */
class CancelMonitorThread extends Thread 
{
    final videoViewer viewer;

    private static final String[] messages = {
        xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) )
    };

    /**
     * Creates a new CancelMonitorThread for videoViewer, with the targetAddress.
     */
    public CancelMonitorThread( videoViewer viewer, String targetAddress )
    {
        super();
        this.viewer = viewer;
        Object[] msgArgs = { targetAddress };
        // MessageFormat puts targetAddress in place of the {0} placeholder of the pattern looked
        // up in the resources.
        String cancelMessage = MessageFormat.format( videoViewer.resources.getString( messages[7] ), msgArgs );
        // The dialog is stored on the viewer, so run() and any other code reach it through
        // viewer.elapsedTimeDialog.
        viewer.elapsedTimeDialog = new JDialogElapsedTime( null , videoViewer.resources.getString( messages[8]), cancelMessage );
        viewer.elapsedTimeDialog.setEnableCancelButton( true );
        // The thread starts only after the dialog is assigned, because run() reads it at once.
        start();
    }

    public void run()
    {
        try
        {
            for( ;; )
            {
                try
                {
                    // An interrupt is swallowed: it only cuts one sleep short and does not end the
                    // loop.
                    sleep( 10 );
                }
                catch( InterruptedException e )
                {
                }

                // A cancellation set elsewhere ends the loop without closing the socket here.
                if( viewer.cancelled )
                    break;

                // The earlier check has already broken out if cancelled was true, so this
                // assignment can only leave it false or set it to true.
                viewer.cancelled = viewer.elapsedTimeDialog.checkCancelButton();
                if( viewer.cancelled )
                {
                    // Closing the socket aborts the pending connection
                    if( videoViewer.getConnection( viewer ) != null )
                    {
                        // An exception thrown while closing falls to the outer catch, which also
                        // ends monitoring.
                        if( videoViewer.isConnectionOpen( viewer ) )
                            videoViewer.getConnection( viewer ).getSocket().close();
                    }
                    viewer.elapsedTimeDialog.setEnableCancelButton( false );
                    Trace.logInfo( messages[4], messages[2] );
                }

                // A dialog that has been disposed ends the monitor even without cancel or
                // completion.
                if( !viewer.elapsedTimeDialog.isDisplayable() )
                    break;

                if( viewer.cancelled || viewer.connectionComplete )
                    break;
            }
        }
        catch( Exception ex )
        {
            Trace.logError( messages[1], messages[5] + ex.getMessage() );
        }
        // This runs however the loop ended and records both flags.
        Trace.logInfo( messages[6],
            messages[3] + viewer.cancelled + messages[0] + viewer.connectionComplete );
    }

    /**
     * Converts the string into a char array.
     */
    private static char[] toXorChars( final String value )
    {
        final char[] chars = value.toCharArray();
        if( chars.length < 2 )
        {
            // Only a one-character string is changed here, before xorDecode masks every character.
            final char mask = (char)0x54;
            chars[0] ^= mask;
        }
        return chars;
    }

    /**
     * Decodes the chars with a repeating five-value XOR mask.
     */
    private static String xorDecode( final char[] chars )
    {
        char c = 0;
        char mask = 0;

        for( int i = 0, length = chars.length; i < length; i++ )
        {
            c = chars[i];

            // The mask repeats every five characters, so index 0 and index 5 both get 0x17 and
            // index 7 gets 0x20.
            switch( i % 5 )
            {
                case 0: mask = (char)0x17; break;
                case 1: mask = (char)0x0f; break;
                case 2: mask = (char)0x20; break;
                case 3: mask = (char)0x2e; break;
                case 4: mask = (char)0x54; break;
            }

            c ^= mask;
            chars[i] = c;
        }

        return new String( chars ).intern();
    }
}
