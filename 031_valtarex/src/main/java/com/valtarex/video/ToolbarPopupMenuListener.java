/*
 * Tracks whether a popup menu is down on a toolbar panel, and refreshes its menu items just before
 * a popup shows. When the opening popup is the panel's tools or security menu, each item's enabled
 * state is recomputed from current checks, so no state is cached between openings.
 */
package com.valtarex.video;

import com.valtarex.lib.util.OS;

import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Event listener for the popup menu
 */
class ToolbarPopupMenuListener implements PopupMenuListener
{
    /**
     * Toolbar whose menu-down flags and menu items every callback reads or updates.
     */
    private final PanelToolbarNormal panel;

    /**
     * Constructor
     */
    public ToolbarPopupMenuListener(PanelToolbarNormal panel)
    {
        this.panel = panel;
    }

    public void popupMenuCanceled(PopupMenuEvent event)
    {
        // Cancel and close both clear the flag, so it ends up false however the popup is
        // dismissed.
        panel.setMenuDown(false);
    }

    public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
    {
        panel.setMenuDown(false);
    }

    public void popupMenuWillBecomeVisible(PopupMenuEvent e)
    {
        panel.setMenuDown(true);
        ((JPopupMenu) e.getSource()).requestFocus();

        // Sources are compared by identity; any other popup only sets the flag and takes focus.
        if (e.getSource() == panel.getToolsMenu())
        {
            panel.getMenuSingleMouse().setEnabled(panel.y.isFullScreenSupportEnabled() && panel.y.areScalingControlsEnabled());
            // View stays disabled while the toolbar's own view menu is down.
            panel.getMenuView().setEnabled(!panel.isMenuToolbarViewDown() && panel.y.areScalingControlsEnabled());
            panel.getMenuTray().setEnabled(panel.y.getColorDepth() != 0 && panel.y.areScalingControlsEnabled() && panel.y.getVideoEncodingType() == 2);
            panel.getMenuConnectedUser().setEnabled(!panel.y.isPPPConnection() && panel.y.isConnectedUserSupportEnabled());
        }

        if (e.getSource() == panel.getSecurityMenu())
        {
            panel.getMenuKeyboardMouse().setEnabled(panel.y.isVideoAdjustSupportEnabled() && panel.y.areScalingControlsEnabled());
            panel.getMenuVideoAdjustments().setEnabled(panel.y.isVideoAdjustSupportEnabled() && panel.y.areScalingControlsEnabled());
            panel.getMenuWindowsAdjustments().setEnabled(!panel.y.isStealthConnection() && !panel.y.isPassiveConnection());
            panel.getMenuPowerCycle().setEnabled(panel.y.canUserControlPower());
            panel.getMenuSingleCursor().setEnabled(!panel.y.isStealthConnection() && panel.y.getConnectionType() != 5 && OS.isWindows() && !panel.y.isManualVideoAdjustDlgDisplayed() && !panel.y.getApplianceWindow().isSingleCursorActive());
            panel.getMenuExclusiveMode().setEnabled(panel.y.isExclusiveModeAvailable() && panel.y.areScalingControlsEnabled());
            // Needs availability and user rights, and stays off on a PPP connection or while the
            // launch menu or the user launch menu is already down.
            panel.getMenuLaunchVirtualMedia().setEnabled(panel.y.isVirtualMediaAvailableForTD() && panel.y.doesUserHaveRightsToLaunchVirtualMedia() && !panel.isMenuLaunchVirtualMediaDown() && !panel.y.isPPPConnection() && !panel.isMenuLaunchCcUserDown());
        }
    }
}
