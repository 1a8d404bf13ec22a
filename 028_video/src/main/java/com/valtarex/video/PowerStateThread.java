package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.ThreadContinuous;

/**
 * The PowerStateThread class retrieves the power state from the appliance
 * session and has the dialog display it.
 */
class PowerStateThread extends ThreadContinuous
{
    final JDialogPowerControl dialog;

    private static final String[] messages = {
        xorDecode( toXorChars( "" ) ),
        xorDecode( toXorChars( "" ) )
    };

    /**
     * Creates a new PowerStateThread.
     */
    PowerStateThread( JDialogPowerControl dialog )
    {
        super( "", 1000L );
        this.dialog = dialog;
        Trace.logInfo( JDialogPowerControl.TRACE_CONTEXT, messages[0] );
    }

    /**
     * This method is called from the ThreadContinuous execution loop at
     * preconfigured intervals.
     */
    protected void performTask()
    {
        dialog.m_nPowerState = dialog.m_applianceSession.getPowerState();
        Trace.logInfo( JDialogPowerControl.TRACE_CONTEXT, messages[1] + dialog.m_nPowerState );
        javax.swing.SwingUtilities.invokeLater( new PowerControlStatusUpdater( this ) );
    }

    private static char[] toXorChars(final String s)
    {
        final char[] cArr = s.toCharArray();
        if(cArr.length<2)
            cArr[0] ^= 0x23;
        return cArr;
    }

    private static String xorDecode(final char[] cArr)
    {
        final char[] cArr2 = cArr;
        for(int i = 0, len = cArr2.length; i<len; i++)
        {
            cArr2[i] ^= ((i%5)==0) ? 0x6a : ((i%5)==1) ? 0x24 : ((i%5)==2) ? 0x37 : ((i%5)==3) ? 0x49 : 0x23;
        }
        return new String(cArr2).intern();
    }
}
