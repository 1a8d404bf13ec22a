package com.valtarex.avworks.nmm.avr;

import java.awt.event.KeyAdapter;

class JDialogToolsUpgradeRipFirmware$2 extends KeyAdapter
{
    /**
     * The JDialogToolsUpgradeRipFirmware class for which the member functions of this class are implemented.
     */
    final JDialogToolsUpgradeRipFirmware firmware;

    /**
     * The only constructor of the JDialogToolsUpgradeRipFirmware.2 class.
     * 
     * @param firmware The <code>JDialogToolsUpgradeRipFirmware</code> object for which this object is a member class.
     */
    JDialogToolsUpgradeRipFirmware$2( JDialogToolsUpgradeRipFirmware firmware )
    {
        this.firmware = firmware;
    }
}
