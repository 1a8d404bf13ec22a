/*
 * Action that calls setPreferences on the toolbar's parent window each time it fires.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PreferencesActionListener
    implements ActionListener {

    final PanelToolbarThumbnail thumbnail;

    PreferencesActionListener(PanelToolbarThumbnail panel) {
        thumbnail = panel;
    }

    public void actionPerformed(ActionEvent event) {
        PanelToolbarThumbnail.getParentWindow(thumbnail).setPreferences();
    }
}
