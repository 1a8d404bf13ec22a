package com.valtarex.avworks.nmm.avr;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class JDialogToolsUpgradeRipFirmware$6 extends WindowAdapter
{
    /**
     * The JDialogToolsUpgradeRipFirmware class for which the member functions of this class are implemented.
     */
    final JDialogToolsUpgradeRipFirmware firmware;

    /**
     * The only constructor of the JDialogToolsUpgradeRipFirmware.6 class.
     * 
     * @param firmware The <code>JDialogToolsUpgradeRipFirmware</code> object for which this object is a member class.
     */
    JDialogToolsUpgradeRipFirmware$6( JDialogToolsUpgradeRipFirmware firmware )
    {
        this.firmware = firmware;
    }

    /**
     * Handle the event triggered when the specified window event occurs on this object.
     */
    public void windowClosing( WindowEvent event )
    {
        JDialogToolsUpgradeRipFirmware.handleWindowClosing( firmware, event );
    }
}
