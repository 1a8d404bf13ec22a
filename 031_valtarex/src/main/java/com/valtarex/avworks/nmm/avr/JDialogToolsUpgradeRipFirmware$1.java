package com.valtarex.avworks.nmm.avr;

import java.awt.event.MouseAdapter;

class JDialogToolsUpgradeRipFirmware$1 extends MouseAdapter
{
    /**
     * The JDialogToolsUpgradeRipFirmware class for which the member functions of this class are implemented.
     */
    final JDialogToolsUpgradeRipFirmware firmware;

    /**
     * The only constructor of the JDialogToolsUpgradeRipFirmware.1 class.
     * 
     * @param firmware The <code>JDialogToolsUpgradeRipFirmware</code> object for which this object is a member class.
     */
    JDialogToolsUpgradeRipFirmware$1( JDialogToolsUpgradeRipFirmware firmware )
    {
        this.firmware = firmware;
    }
}
