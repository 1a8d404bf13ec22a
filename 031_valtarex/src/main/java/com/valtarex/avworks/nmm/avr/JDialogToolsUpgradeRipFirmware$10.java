package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.gui.dialogs.Message;

import java.util.Vector;

class JDialogToolsUpgradeRipFirmware$10 implements Runnable
{
    /**
     * The JDialogToolsUpgradeRipFirmware class for which the member functions of this class are implemented.
     */
    final JDialogToolsUpgradeRipFirmware firmware;

    /**
     * An array of JDialogToolsUpgradeRipFirmware.RipType instances.
     */
    final JDialogToolsUpgradeRipFirmware$RipType[] types;

    /**
     * The only constructor of the JDialogToolsUpgradeRipFirmware.10 class.
     * 
     * @param firmware The <code>JDialogToolsUpgradeRipFirmware</code> object for which this object is a member class.
     * @param types An array of <code>JDialogToolsUpgradeRipFirmware.RipType</code> instances.
     */
    JDialogToolsUpgradeRipFirmware$10( JDialogToolsUpgradeRipFirmware firmware, JDialogToolsUpgradeRipFirmware$RipType[] types )
    {
        this.firmware = firmware;
        this.types = types;
    }

    private static final String resourceKey;

    static
    {
        char[] chars = "".toCharArray();
        final int size = chars.length;
        for ( int i = 0; size > i; i++ )
            switch ( i % 5 ) {
            case 0:
                chars[i] ^= (char) 77;
                break;
            case 1:
                chars[i] ^= (char) 113;
                break;
            case 2:
                chars[i] ^= (char) 38;
                break;
            case 3:
                chars[i] ^= (char) 60;
                break;
            default:
                chars[i] ^= (char) 49;
                break;
            }
        resourceKey = new String( chars ).intern();
    }

    /**
     * This method runs tasks when triggered.
     */
    public void run()
    {
        // Keep track of the types we're already monitoring for firmware
        // version mismatches.
        Vector oldTypes = new Vector( JDialogToolsUpgradeRipFirmware.getRipTypes( firmware ).length );
        for ( int x = 0; x < JDialogToolsUpgradeRipFirmware.getRipTypes( firmware ).length; ++x ) {
            if ( JDialogToolsUpgradeRipFirmware.getRipTypes( firmware )[x].isSelected() ) {
                oldTypes.addElement( JDialogToolsUpgradeRipFirmware.getRipTypes( firmware )[x].getIndex() );
            }
        }

        // Build the new ripTypes array to reflect the types we now need to
        // monitor for firmware version mismatches.
        JDialogToolsUpgradeRipFirmware.setRipTypes( firmware, types );

        // Check to see whether any of the types we're currently monitoring were
        // also being monitored by the previous ripTypes array.
        // If so, keep them selected.
        for ( int x = 0; x < JDialogToolsUpgradeRipFirmware.getRipTypes( firmware ).length; ++x ) {
            if ( oldTypes.contains( JDialogToolsUpgradeRipFirmware.getRipTypes( firmware )[x].getIndex() ) ) {
                JDialogToolsUpgradeRipFirmware.getRipTypes( firmware )[x].setSelected( true );
            }
        }
        JDialogToolsUpgradeRipFirmware.setHasVersMismatches( firmware, JDialogToolsUpgradeRipFirmware.hasVersMismatches( firmware ) );
        if ( !JDialogToolsUpgradeRipFirmware.hasVersMismatches( firmware ) ) {
            if ( JDialogToolsUpgradeRipFirmware.isUpgradePending( firmware ) ) {
                JDialogToolsUpgradeRipFirmware.setUpgradePending( firmware, false );
                String warningMsg = JDialogToolsUpgradeRipFirmware.getResourceBundle().getString( resourceKey );
                Message.show( firmware, warningMsg );
                for ( int x = 0; x < JDialogToolsUpgradeRipFirmware.getRipTypes( firmware ).length; ++x ) {
                    JDialogToolsUpgradeRipFirmware.getRipTypes( firmware )[x].setSelected( false );
                }
            }
            JDialogToolsUpgradeRipFirmware.setControlsEnabled( firmware, false );
        }
        JDialogToolsUpgradeRipFirmware.getTableModel( firmware ).fireTableDataChanged();
    }
}
