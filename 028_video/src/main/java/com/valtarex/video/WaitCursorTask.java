package com.valtarex.video;

import java.awt.Cursor;

/**
 * Changes the cursor of the current owner to the predefined WAIT_CURSOR.
 */
final class WaitCursorTask implements Runnable
{
    final TransmitTextData transmitData;

    WaitCursorTask(TransmitTextData transmitData)
    {
        this.transmitData = transmitData;
    }

    public void run()
    {
        if( TransmitTextData.getCursorOwner( transmitData ) != null )
            TransmitTextData.getCursorOwner( transmitData ).setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
    }
}
