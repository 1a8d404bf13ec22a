/*
 * Refreshes the power control dialog's status label and its power on, off and cycle buttons from
 * the dialog's m_nPowerState when run. A static table of key strings, built once when the class
 * loads by passing each entry through xorToChars and then decodeToString, supplies the texts
 * looked up through JDialogPowerControl.RES.
 */
package com.valtarex.video;

final class PowerControlStatusUpdater implements Runnable
{	
	final PowerControlHolder owner;
	
	/**
	 * Table index does not match state number: states 0 to 4 use entries 4, 1, 0, 2 and 3 in turn.
	 */
	private static final String[] statusTexts =
	{
		/* 00 */ decodeToString( xorToChars( "" ) ),
		/* 01 */ decodeToString( xorToChars( "" ) ),
		/* 02 */ decodeToString( xorToChars( "" ) ),
		/* 03 */ decodeToString( xorToChars( "" ) ),
		/* 04 */ decodeToString( xorToChars( "" ) )
	};
	
	PowerControlStatusUpdater( final PowerControlHolder owner )
	{
		this.owner = owner;
	}
	
    public void run()
    {
    	// A state outside 0 to 4 matches no case, leaving the label and all three buttons as they
    	// were.
    	switch ( owner.dialog.m_nPowerState )
        {
            case 0:
                
            	// State 0 leaves all three buttons enabled.
            	owner.dialog.jLabelPowerStatus.setText( JDialogPowerControl.RES.getString( statusTexts[ 4 ] ) );
                owner.dialog.jButtonPowerOn.setEnabled( true );
                owner.dialog.jButtonPowerOff.setEnabled( true );
                owner.dialog.jButtonPowerCycle.setEnabled( true );
                break;

            case 1: // power is on
                
            	owner.dialog.jLabelPowerStatus.setText( JDialogPowerControl.RES.getString( statusTexts[ 1 ] ) );
                // While power is on, only the power on button is disabled.
                owner.dialog.jButtonPowerOn.setEnabled( false );
                owner.dialog.jButtonPowerOff.setEnabled( true );
                owner.dialog.jButtonPowerCycle.setEnabled( true );
            	break;

            case 2: // power is off
                
            	owner.dialog.jLabelPowerStatus.setText( JDialogPowerControl.RES.getString( statusTexts[ 0 ] ) );
                // With power off, only the power on button stays usable; off and cycle are
                // disabled.
                owner.dialog.jButtonPowerOn.setEnabled( true );
                owner.dialog.jButtonPowerOff.setEnabled( false );
                owner.dialog.jButtonPowerCycle.setEnabled( false );
            	break;

            case 3:
                
            	// State 3 disables every button, so no power request can be started from the
            	// dialog.
            	owner.dialog.jLabelPowerStatus.setText( JDialogPowerControl.RES.getString( statusTexts[ 2 ] ) );
                owner.dialog.jButtonPowerOn.setEnabled( false );
                owner.dialog.jButtonPowerOff.setEnabled( false );
                owner.dialog.jButtonPowerCycle.setEnabled( false );
            	break;

            case 4:
                
            	// State 4 enables all buttons as state 0 does, but shows a different status text.
            	owner.dialog.jLabelPowerStatus.setText( JDialogPowerControl.RES.getString( statusTexts[ 3 ] ) );
                owner.dialog.jButtonPowerOn.setEnabled( true );
                owner.dialog.jButtonPowerOff.setEnabled( true );
                owner.dialog.jButtonPowerCycle.setEnabled( true );
            	break;
        }
    }
    
    
	private static char[] xorToChars( final String s )
	{
		final char[] c = s.toCharArray();
		// Only arrays shorter than two characters have their first character changed; longer ones
		// come back untouched, and the same array is returned.
		if ( c.length < 2 )
			c[ 0 ] ^= 0x52;
		return c;
	}


	// Unscrambles the characters with a repeating five-value XOR key.
	private static String decodeToString( final char[] c )
	{
		for ( int i = 0, len = c.length;
				i < len;
				i++ )
		{
			// The key value depends on position mod 5; index 7, for example, gives 7 % 5 = 2 and
			// is XORed with 0x66.
			switch ( i % 5 )
			{
				case 0:  c[ i ] ^= 0x0e; break;
				case 1:  c[ i ] ^= 0x7d; break;
				case 2:  c[ i ] ^= 0x66; break;
				case 3:  c[ i ] ^= 0x60; break;
				default: c[ i ] ^= 0x52;
			}
		}
		// Interning returns the pooled String instance, so equal results share one object.
		return new String( c ).intern();
	}
}
