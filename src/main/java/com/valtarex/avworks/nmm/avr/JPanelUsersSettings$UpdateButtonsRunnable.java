/*
 * Calls the panel's updateButtons from the event queue; the table's selection listener posts it so
 * the buttons follow the new selection.
 */
package com.valtarex.avworks.nmm.avr;

class JPanelUsersSettings$UpdateButtonsRunnable
implements Runnable {
    final JPanelUsersSettings panel;

    JPanelUsersSettings$UpdateButtonsRunnable(JPanelUsersSettings jPanelUsersSettings) {
        this.panel = jPanelUsersSettings;
    }

    @Override
    public void run() {
        this.panel.updateButtons();
    }
}
