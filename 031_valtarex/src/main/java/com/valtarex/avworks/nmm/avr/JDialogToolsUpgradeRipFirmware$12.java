package com.valtarex.avworks.nmm.avr;

import java.awt.Cursor;

class JDialogToolsUpgradeRipFirmware$12 implements Runnable
{
    /**
     * The JDialogToolsUpgradeRipFirmware class for which the member functions of this class are implemented.
     */
    final JDialogToolsUpgradeRipFirmware firmware;

    /**
     * The recieved boolean value from the busy method.
     */
    final boolean enabled;

    /**
     * The only constructor of the JDialogToolsUpgradeRipFirmware.12 class.
     * 
     * @param firmware The <code>JDialogToolsUpgradeRipFirmware</code> object for which this object is a member class.
     * @param enabled The recieved boolean value from the busy method.
     */
    JDialogToolsUpgradeRipFirmware$12( JDialogToolsUpgradeRipFirmware firmware, boolean enabled )
    {
        this.firmware = firmware;
        this.enabled = enabled;
    }

    /**
     * This method runs tasks when triggered.
     */
    public void run()
    {
        // Register or deregister the custom event handler for the table panel
        // in order to disable user interaction and update the mouse pointer.
        boolean flag = enabled;
        if ( AmpControllerAvr.mode == 0 ) {

            if ( flag ) {
                firmware.tablePanel.enableEventTrapping();
                firmware.tablePanel.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
                if ( AmpControllerAvr.mode == 0 ) {
                    return;
                }
            }
            else {
                firmware.tablePanel.disableEventTrapping();
            }
        }
        firmware.tablePanel.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );

    }
}
