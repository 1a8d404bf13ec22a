package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.gui.renderers.CheckableItem;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class JDialogToolsUpgradeRipFirmware$7 extends MouseAdapter
{
    /**
     * The JDialogToolsUpgradeRipFirmware class for which the member functions of this class are implemented.
     */
    final JDialogToolsUpgradeRipFirmware firmware;

    /**
     * The only constructor of the JDialogToolsUpgradeRipFirmware.7 class.
     * 
     * @param firmware The <code>JDialogToolsUpgradeRipFirmware</code> object for which this object is a member class.
     */
    JDialogToolsUpgradeRipFirmware$7( JDialogToolsUpgradeRipFirmware firmware )
    {
        this.firmware = firmware;
    }

    /**
     * Handle the event triggered when a mouse button has been pressed on this object.
     */
    public void mousePressed( MouseEvent event )
    {
        // Toggle the check box if one of the select check boxes in
        // the table has been clicked on.
        final int row = firmware.ripTable.rowAtPoint( event.getPoint() );
        if ( AmpControllerAvr.mode != 0 || row > -1 ) {
            if ( row < ( AmpControllerAvr.mode != 0 ? -1 : JDialogToolsUpgradeRipFirmware.getRipTypes( firmware ).length ) ) {
                CheckableItem type = JDialogToolsUpgradeRipFirmware.getRipTypes( firmware )[row].getType();
                // Ignore rows that don't contain any version mismatches.
                if ( ( type != null ) && ( JDialogToolsUpgradeRipFirmware.getRipTypes( firmware )[row].getVersMismatches().intValue() != 0 ) ) {
                    boolean check = type.isSelected();
                    if ( AmpControllerAvr.mode == 0 ) {
                        check = !check;
                    }
                    type.setSelected( check );
                    final Rectangle rect = firmware.ripTable.getCellRect( row, 0, true );
                    firmware.ripTable.repaint( rect );
                    JDialogToolsUpgradeRipFirmware.refreshButtons( firmware );
                }
            }
        }
    }
}
