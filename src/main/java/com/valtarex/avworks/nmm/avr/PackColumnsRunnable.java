/*
 * Packs the columns of the rips table by calling the packer with argument 2, then sets the panel's
 * columnsPacked flag. While mode is 0, this flag makes every later run return at once.
 */
package com.valtarex.avworks.nmm.avr;

class PackColumnsRunnable implements Runnable {
    PackColumnsRunnable(final JPanelRipsSettings settings) {
        super();
        this.settings = settings;
    }

    @Override
    public void run() {
        if(AmpControllerAvr.mode == 0)
            if(settings.columnsPacked)
                return;
        final JPanelUsersSettings$TableColumnPacker tablecolumnpacker = new JPanelUsersSettings$TableColumnPacker(settings.ripsTable);
        tablecolumnpacker.packAllColumns(2);
        settings.columnsPacked = true;
    }

    final JPanelRipsSettings settings;

    // End of PackColumnsRunnable Class
}
