/*
 * Runnable that disables the dialog's upgrade button, queued onto the Swing event thread by the
 * upgrade worker thread.
 */
package com.valtarex.avworks.nmm.avr;

class JDialogToolsUpgradeRipFirmware$11$1 implements Runnable
{
    final JDialogToolsUpgradeRipFirmware$11 owner;

    JDialogToolsUpgradeRipFirmware$11$1( final JDialogToolsUpgradeRipFirmware$11 owner )
    {
        this.owner = owner;
    }

    public void run()
    {
        owner.firmware.upgradeButton.setEnabled( false );
    }
}
