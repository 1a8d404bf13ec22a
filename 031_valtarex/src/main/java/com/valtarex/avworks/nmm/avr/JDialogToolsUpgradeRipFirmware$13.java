package com.valtarex.avworks.nmm.avr;

import java.awt.Component;
import java.awt.Cursor;

class JDialogToolsUpgradeRipFirmware$13 implements Runnable
{
    /**
     * The JDialogToolsUpgradeRipFirmware class for which the member functions of this class are implemented.
     */
    final JDialogToolsUpgradeRipFirmware firmware;

    /**
     * The recieved boolean value from the busy method.
     */
    final boolean visible;

    /**
     * The Component passed to the busy method.
     */
    final Component component;

    /**
     * The only constructor of the JDialogToolsUpgradeRipFirmware.13 class.
     * 
     * @param firmware The <code>JDialogToolsUpgradeRipFirmware</code> object for which this object is a member class.
     * @param visible The recieved boolean value from the busy method.
     * @param component The Component passed to the busy method.
     */
    JDialogToolsUpgradeRipFirmware$13( JDialogToolsUpgradeRipFirmware firmware, boolean visible, Component component )
    {
        this.firmware = firmware;
        this.visible = visible;
        this.component = component;
    }

    /**
     * This method runs tasks when triggered.
     */
    public void run()
    {
        // Show or hide the given component and update the mouse pointer.
        if ( AmpControllerAvr.mode == 0 ) {
            if ( visible ) {
                component.setVisible( true );
                firmware.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
                if ( AmpControllerAvr.mode == 0 ) {
                    return;
                }
            }
            else {
                component.setVisible( false );
            }
        }
        firmware.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
    }
}
