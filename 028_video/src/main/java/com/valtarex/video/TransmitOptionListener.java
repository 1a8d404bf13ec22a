/*
 * An action listener that sets the text field's visibility from the first check box, then lays out
 * and repaints the warning panel so the change shows.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows or hides the text field depending on whether the first check box is
 * selected.
 */
final class TransmitOptionListener implements ActionListener 
{
    final TransmitTextData transmitData;

    TransmitOptionListener(TransmitTextData transmitData)
    {
        this.transmitData = transmitData;
    }

    public void actionPerformed( ActionEvent e )
    {
        if( TransmitTextData.getFirstCheckBox( transmitData ).isSelected() )
        {
            TransmitTextData.getTextField( transmitData ).setVisible( true );
            // Even with the box selected, a non-zero ApplianceSession.flag hides the field again,
            // so it stays visible only when the flag is 0.
            if(ApplianceSession.flag!=0)
            	TransmitTextData.getTextField( transmitData ).setVisible( false );
        }
        else
        {
            TransmitTextData.getTextField( transmitData ).setVisible( false );
        }
        // Revalidate comes before repaint so the new layout is painted.
        transmitData.warningPanel.revalidate();
        transmitData.warningPanel.repaint();
    }
}
