/*
 * Updates the connection label's icon and tooltip for an integer connection state, where each case
 * pairs one image with one resource string.
 */
package com.valtarex.video;

import javax.swing.ImageIcon;

class PanelToolbarNormal$59
    implements Runnable
{

    PanelToolbarNormal$59(PanelToolbarNormal toolbar, int state) {
this.toolbar = toolbar;
this.state = state;
}

    public void run()
    {
        // Unknown states hit the default case and leave the label unchanged.
        switch (state)
        {
        default:
            break;

        // State 0 resets the label to clear.gif with an empty tooltip and, unlike the other
        // handled states, skips refreshConnectionLabel.
        case 0:
            toolbar.connectionLabel.setIcon(new ImageIcon(Icons.class
                .getResource("images/clear.gif")));
            toolbar.connectionLabel.setToolTipText("");
            return;

        // States 1 to 6 each set their own image and localized tooltip, then call
        // refreshConnectionLabel; for example, state 5 shows connection_passive.gif with the
        // passive sharing text.
        case 2:
            toolbar.connectionLabel.setIcon(new ImageIcon(Icons.class
                .getResource("images/connection_exclusive.gif")));
            toolbar.connectionLabel.setToolTipText(PanelToolbarNormal.resourceManager
                .getString("PanelToolbarNormal_Exclusive_Mode"));
            PanelToolbarNormal.refreshConnectionLabel(toolbar);
            return;

        case 1:
            toolbar.connectionLabel.setIcon(new ImageIcon(Icons.class
                .getResource("images/connection_active.gif")));
            toolbar.connectionLabel.setToolTipText(PanelToolbarNormal.resourceManager
                .getString("PanelToolbarNormal_Active_Connection"));
            PanelToolbarNormal.refreshConnectionLabel(toolbar);
            return;

        case 3:
            toolbar.connectionLabel.setIcon(new ImageIcon(Icons.class
                .getResource("images/connection_active_sharing_primary.gif")));
            toolbar.connectionLabel.setToolTipText(PanelToolbarNormal.resourceManager
                .getString("PanelToolbarNormal_Active_Sharing_Primary_User"));
            PanelToolbarNormal.refreshConnectionLabel(toolbar);
            return;

        case 4:
            toolbar.connectionLabel.setIcon(new ImageIcon(Icons.class
                .getResource("images/connection_active_sharing_secondary.gif")));
            toolbar.connectionLabel.setToolTipText(PanelToolbarNormal.resourceManager
                .getString("PanelToolbarNormal_Active_Sharing_Secondary_User"));
            PanelToolbarNormal.refreshConnectionLabel(toolbar);
            return;

        case 5:
            toolbar.connectionLabel.setIcon(new ImageIcon(Icons.class
                .getResource("images/connection_passive.gif")));
            toolbar.connectionLabel.setToolTipText(PanelToolbarNormal.resourceManager
                .getString("PanelToolbarNormal_Passive_Sharing"));
            PanelToolbarNormal.refreshConnectionLabel(toolbar);
            return;

        case 6:
            toolbar.connectionLabel.setIcon(new ImageIcon(Icons.class
                .getResource("images/connection_stealth.gif")));
            toolbar.connectionLabel.setToolTipText(PanelToolbarNormal.resourceManager
                .getString("PanelToolbarNormal_Stealth_Connection"));
            PanelToolbarNormal.refreshConnectionLabel(toolbar);
            // Here break has the same effect as the other cases' return, since nothing follows the
            // switch.
            break;
        }
    }

    private final int state;
    private final PanelToolbarNormal toolbar;
}
