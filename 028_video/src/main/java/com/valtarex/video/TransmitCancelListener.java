package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Cancels the text transmission: re-enables sending of mouse and keyboard
 * data, stops sending and hides the dialog.
 */
final class TransmitCancelListener implements ActionListener 
{
    final TransmitTextData transmitData;

	TransmitCancelListener(TransmitTextData transmitData)
	{
		this.transmitData = transmitData;
	}

	public void actionPerformed( ActionEvent e )
	{
        transmitData.applianceSession.setSendMouseKBData( true );
        TransmitTextData.setContinueSending( transmitData, false );
        TransmitTextData.getDialog( transmitData ).setVisible( false );
	}
}
