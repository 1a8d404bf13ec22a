package com.valtarex.avworks.nmm.avr;

class JPanelUsersSettings$10
implements Runnable {
    final JPanelUsersSettings panel;

    JPanelUsersSettings$10(JPanelUsersSettings jPanelUsersSettings) {
        this.panel = jPanelUsersSettings;
    }

    @Override
    public void run() {
        this.panel.updateButtons();
    }
}
