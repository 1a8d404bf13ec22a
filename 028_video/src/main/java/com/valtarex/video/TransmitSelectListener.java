package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * When the remember check box is selected, also selects the skip radio
 * button.
 */
final class TransmitSelectListener implements ActionListener 
{
    final TransmitTextData transmitData;

    TransmitSelectListener(TransmitTextData transmitData)
    {
        this.transmitData = transmitData;
    }

    public void actionPerformed( ActionEvent e )
    {
        if( TransmitTextData.getRememberCheckBox( transmitData ).isSelected() )
            TransmitTextData.getSkipRadio( transmitData ).setSelected( true );
    }
}
