/*
 * Counts dialog.w down about once per second while dialog.y stays false, showing each decremented
 * value in dialog.p through a formatted resource string; starting from w = 3 it shows 2, 1, 0.
 * When the count runs out, it sets dialog.x and hides the dialog.
 */
package com.valtarex.video;

import java.text.MessageFormat;

class JDialogShareResponseCountdown implements Runnable
{
    private final JDialogShareResponse dialog;

    JDialogShareResponseCountdown( JDialogShareResponse parentdialog )
    {
        dialog = parentdialog;
    }

    public void run()
    {
        while ( ( !dialog.y ) && ( dialog.w > 0 ) )
        {
            Object[] args =
                { "" + ( --dialog.w ) };
            String valueTemplate = JDialogShareResponse.f.getString( "JDialogShareResponse_Request_Will_Timeout" );
            String value = MessageFormat.format( valueTemplate, args );
            dialog.p.setText( value );
            try
            {
                Thread.sleep( 1000 );
            }
            catch ( InterruptedException ex1 )
            {
                
            }
        }
        // If y ended the loop while w was still positive, the dialog stays visible.
        if ( dialog.w <= 0 )
        {
            dialog.x = true;
            dialog.setVisible( false );
        }
    }
}
