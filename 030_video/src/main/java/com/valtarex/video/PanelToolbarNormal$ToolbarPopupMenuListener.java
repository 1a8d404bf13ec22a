package com.valtarex.video;

import com.valtarex.lib.util.OS;

import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/*
 * Menu listener. Handles opening and closing the toolbar popup menu.
 */

class PanelToolbarNormal$ToolbarPopupMenuListener implements PopupMenuListener{

    /**
     * Base listener for the toolbar popups. Subclasses that fill a menu call
     * popupMenuWillBecomeVisible last.
     */
    public PanelToolbarNormal$ToolbarPopupMenuListener(PanelToolbarNormal toolbar){
this.toolbar = toolbar;
}

    /**
     * {@inheritDoc}
     */
    public void popupMenuCanceled(PopupMenuEvent e)
    {
        // Both cancel and hide clear the flag, so menu-down is true only while a popup is showing.
        toolbar.setMenuDown(false);
    }
    
    /**
     * {@inheritDoc}
     */
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
    {
        toolbar.setMenuDown(false);
    }
    
    /**
     * {@inheritDoc}
     */
    public void popupMenuWillBecomeVisible(PopupMenuEvent e)
    {
        // Enabled states are recomputed on every opening, so they always reflect the current
        // connection.
        toolbar.setMenuDown(true);
        ((JPopupMenu)e.getSource()).requestFocus();
        
        // Popups are told apart by identity. Any other popup, such as the macros menu, only gets
        // the menu-down flag and focus.
        if (e.getSource() == PanelToolbarNormal.getMainPopupMenu(toolbar))
        {
            /*
             * Enables or disables some items in the toolbar general menu depending
             * on the current connection.
             */

            // Full screen option only enabled when supported and scaling controls are enabled.
            PanelToolbarNormal.getFullScreenItem(toolbar).setEnabled(
                (toolbar.viewer.isFullScreenSupportEnabled()) && toolbar.viewer.areScalingControlsEnabled());

            // Resize option only enabled when not in full screen.
            PanelToolbarNormal.getResizeItem(toolbar).setEnabled(
                !PanelToolbarNormal.isFullScreenActive(toolbar) && toolbar.viewer
                    .areScalingControlsEnabled());

            // Color depth item only enabled when a color depth is set, scaling controls
            // are enabled and the video encoding type is 2.
            PanelToolbarNormal.getColorDepthItem(toolbar).setEnabled(
                (toolbar.viewer.getColorDepth() != 0)
                    && toolbar.viewer.areScalingControlsEnabled()
                    && (toolbar.viewer.getVideoEncodingType() == 2));

            // PPP connections can't view connected users
            PanelToolbarNormal.getConnectedUsersItem(toolbar).setEnabled(
                (!toolbar.viewer.isPPPConnection() && (toolbar.viewer.isConnectedUserSupportEnabled())));
        }
        else if (e.getSource() == PanelToolbarNormal.getConnectionPopupMenu(toolbar))
        {
            // The video adjust item dims if video adjustment is not supported
            // or if the scaling controls are disabled.
            PanelToolbarNormal.getVideoAdjustItem(toolbar).setEnabled(
                (toolbar.viewer.isVideoAdjustSupportEnabled())
                    && toolbar.viewer.areScalingControlsEnabled());

            // The video auto adjust item dims if video adjustment is not supported
            // or if the scaling controls are disabled.
            PanelToolbarNormal.getAutoAdjustItem(toolbar).setEnabled(
                (toolbar.viewer.isVideoAdjustSupportEnabled())
                    && toolbar.viewer.areScalingControlsEnabled());

            // Send keys option disabled for stealth and passive connections.
            PanelToolbarNormal.getSendKeysItem(toolbar).setEnabled(
                (!toolbar.viewer.isStealthConnection()) && (!toolbar.viewer.isPassiveConnection()));

            // Power menu only enabled if user can control power
            PanelToolbarNormal.getPowerItem(toolbar).setEnabled(toolbar.viewer.canUserControlPower());

            // Single cursor mode needs Windows and is disabled for stealth connections,
            // connection type 5, an open manual video adjust dialog or an active single cursor
            PanelToolbarNormal.getSingleCursorItem(toolbar).setEnabled(
                (!toolbar.viewer.isStealthConnection())
                    && (toolbar.viewer.getConnectionType() != 5)
                    && (OS.isWindows())
                    && (!toolbar.viewer.isManualVideoAdjustDlgDisplayed())
                    && (!toolbar.viewer.getApplianceWindow().isSingleCursorActive()));

            // Exclusive mode only enabled when available and scaling controls are enabled
            PanelToolbarNormal.getExclusiveItem(toolbar).setEnabled(
                toolbar.viewer.isExclusiveModeAvailable()
                    && toolbar.viewer.areScalingControlsEnabled());

            // VirtualMedia item only enabled if available, allowed and not a PPP connection
            PanelToolbarNormal.getVirtualMediaItem(toolbar).setEnabled(
                (toolbar.viewer.isVirtualMediaAvailableForTD())
                    && toolbar.viewer.doesUserHaveRightsToLaunchVirtualMedia()
                    && PanelToolbarNormal.isVirtualMediaEnabled(toolbar)
                    && !toolbar.viewer.isPPPConnection()
                    && !PanelToolbarNormal.isVirtualMediaDisabled(toolbar));
        }
    }
    
    private final PanelToolbarNormal toolbar;
}
