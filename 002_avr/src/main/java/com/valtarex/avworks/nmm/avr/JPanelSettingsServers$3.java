/*
 * Runnable that, when run, calls the panel's launchVideo with the stored ConnectionPathInfo,
 * taking the panel from the stored listener through its _access$100 accessor.
 */
package com.valtarex.avworks.nmm.avr;

class JPanelSettingsServers$3 implements Runnable {
    private final JPanelSettingsServers$ConnectionPathInfo info;
    private final JPanelSettingsServers$2 listener;

    JPanelSettingsServers$3(JPanelSettingsServers$2 listener, JPanelSettingsServers$ConnectionPathInfo cpi) {
        this.listener = listener;
        this.info = cpi;
    }

    public void run() {
        JPanelSettingsServers.accessLaunchVideo(JPanelSettingsServers$2._access$100(listener), info);
    }
}
