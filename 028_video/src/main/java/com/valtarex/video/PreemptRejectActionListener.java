/*
 * Handles the reject choice on the preemption warning dialog: it stops the dialog's time remaining
 * thread, sends a reject preemption command through the appliance session, then hides and disposes
 * the dialog.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

final class PreemptRejectActionListener implements ActionListener
{
	final JDialogPreemptWarning preemptWarningDialog;
	
	/**
	 * Computed once at class load and used as the tag for the error log below.
	 */
	private static final String logTag = decodeToString( xorToChars( "" ) );
	
	PreemptRejectActionListener( final JDialogPreemptWarning preemptWarningDialog )
	{
		this.preemptWarningDialog = preemptWarningDialog;
	}

	public void actionPerformed(ActionEvent ae)
	{
		
		// Stopped before the command is sent, so the thread halts even when sending fails.
		preemptWarningDialog.m_threadTimeRemaining.stopThread();
		try
		{
			preemptWarningDialog.m_applianceSession.cmdRejectPreemptionRequest();
		}
		catch ( IOException e )
		{
			// An IOException is only logged; the dialog still closes below.
			Trace.logError( logTag, e.getMessage(), e );
		}
		preemptWarningDialog.setVisible( false );
		preemptWarningDialog.dispose();
	}
	
	
	private static char[] xorToChars( final String s )
	{
		final char[] c = s.toCharArray();
		// Only arrays shorter than two characters are altered, at their first character; the same
		// array is returned.
		if ( c.length < 2 )
			c[ 0 ] ^= 0x26;
		return c;
	}


	// Unscrambles the characters with a repeating five-value XOR key.
	private static String decodeToString( final char[] c )
	{
		for ( int i = 0, len = c.length;
				i < len;
				i++ )
		{
			// Position mod 5 selects the key value; index 5 wraps back to the first value, 0x25.
			switch ( i % 5 )
			{
				case 0:  c[ i ] ^= 0x25; break;
				case 1:  c[ i ] ^= 0x3a; break;
				case 2:  c[ i ] ^= 0x16; break;
				case 3:  c[ i ] ^= 0x70; break;
				default: c[ i ] ^= 0x26;
			}
		}
		// Interning hands back the pooled String instance for the result.
		return new String( c ).intern();
	}
}
