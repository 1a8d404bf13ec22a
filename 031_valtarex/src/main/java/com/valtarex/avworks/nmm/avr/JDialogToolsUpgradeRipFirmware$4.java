package com.valtarex.avworks.nmm.avr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogToolsUpgradeRipFirmware$4 implements ActionListener
{
    /**
     * The JDialogToolsUpgradeRipFirmware class for which the member functions of this class are implemented.
     */
    final JDialogToolsUpgradeRipFirmware firmware;

    /**
     * The only constructor of the JDialogToolsUpgradeRipFirmware.4 class.
     * 
     * @param firmware The <code>JDialogToolsUpgradeRipFirmware</code> object for which this object is a member class.
     */
    JDialogToolsUpgradeRipFirmware$4( JDialogToolsUpgradeRipFirmware firmware )
    {
        this.firmware = firmware;
    }

    /**
     * Handle the action performed when the specified action occurs on this object.
     */
    public void actionPerformed( ActionEvent event )
    {
        JDialogToolsUpgradeRipFirmware.handleClose( firmware, event );
    }
}
