/*
 * Holds one server entry: a display name, an originalName to fall back on, a list index and an id.
 * rename and rewrap change the current name, setNameToRip restores originalName, and toString
 * returns the current name for display.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.ServerInfo;

class JPanelUsersSettings$Server {
    int id;
    String name;
    String originalName;
    int index;
    final JPanelUsersSettings panel;

    JPanelUsersSettings$Server(JPanelUsersSettings jPanelUsersSettings, String name, String originalName, int index) {
        // The four-argument form sets id to -1, the same value setNameToRip restores.
        this(jPanelUsersSettings, name, originalName, index, -1);
    }

    JPanelUsersSettings$Server(JPanelUsersSettings jPanelUsersSettings, String name, String originalName, int index, int id) {
        this.panel = jPanelUsersSettings;
        this.name = name;
        this.originalName = originalName;
        this.index = index;
        this.id = id;
    }

    @Override
    public String toString() {
        return this.name;
    }

    public void rename(String name) {
        this.name = name;
    }

    /**
     * Both name and id come from the ServerInfo. originalName and index are left as they were, so
     * setNameToRip can still revert the entry.
     */
    public void rewrap(ServerInfo serverInfo) {
        this.name = serverInfo.getName();
        this.id = serverInfo.getID();
    }

    public void setNameToRip() {
        this.name = this.originalName;
        this.id = -1;
    }

    public int getID() {
        return this.id;
    }
}
