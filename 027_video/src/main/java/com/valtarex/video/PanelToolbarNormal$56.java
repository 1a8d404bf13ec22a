/*
 * Runnable that enables or disables the toolbar button found at index _access$2700(owner). A
 * passive or stealth session always turns it off; otherwise the session's
 * areScalingControlsEnabled result decides.
 */
package com.valtarex.video;

class PanelToolbarNormal$56 implements Runnable {
    private final PanelToolbarNormal owner;

    PanelToolbarNormal$56(PanelToolbarNormal normal) {
        owner = normal;
    }

    public void run() {
        boolean skipGuards = PanelToolbar.skipGuards;
        PanelToolbar$ToolbarButton button = owner.toolbarButtons[PanelToolbarNormal._access$2700(owner)];
        boolean passiveConnection = owner.session.isPassiveConnection();
        if (!skipGuards) {
            // The first true result ends the method with the button disabled, so later session
            // queries are not made.
            if (passiveConnection) {
                passiveConnection = false;
                button.setEnabled(passiveConnection);
                return;
            }
            passiveConnection = owner.session.isStealthConnection();
        }
        if (!skipGuards) {
            if (passiveConnection) {
                passiveConnection = false;
                button.setEnabled(passiveConnection);
                return;
            }
            passiveConnection = owner.session.areScalingControlsEnabled();
        }
        // With skipGuards set, none of these checks run and the button takes the
        // isPassiveConnection value as it stands.
        if (!skipGuards) {
            if (passiveConnection) {
                passiveConnection = true;
            } else {
                passiveConnection = false;
            }
        }
        button.setEnabled(passiveConnection);
    }
}
