/*
 * Keeps the toolbar's popup menus in step with the session: cancelling or hiding a popup clears
 * the panel's menu-down flag, and opening one sets the flag, gives the popup focus and then
 * enables or disables that popup's items. The popup is told apart by comparing the event source
 * with the menus from PanelToolbarNormal._access$2900 and _access$3100. Each item's enabled state
 * is recomputed from session capabilities on every opening, so changes since the last opening are
 * picked up. Several items also require the session's scaling controls to be on.
 */
package com.valtarex.video;

import com.valtarex.lib.util.OS;

import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/*package*/ class PanelToolbarNormal$ToolbarPopupMenuListener implements PopupMenuListener
    {
        private final PanelToolbarNormal panel;

		public PanelToolbarNormal$ToolbarPopupMenuListener(PanelToolbarNormal toolbar)
        {
            panel = toolbar;
        }

		/**
		 * Cancelling and normal hiding both clear the flag, so the panel sees the menu as closed
		 * either way.
		 */
		public void popupMenuCanceled(PopupMenuEvent e)
        {
            panel.setMenuDown(false);
        }

		public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
        {
            panel.setMenuDown(false);
        }

		public void popupMenuWillBecomeVisible(PopupMenuEvent e)
        {
            boolean g = PanelToolbar.skipGuards;

            boolean enableFullScreen;

            // The popup asks for focus so keyboard input can reach it while it is open.
            panel.setMenuDown(true);
            ((JPopupMenu) e.getSource()).requestFocus();

            Object source = e.getSource();
            // The two menus are matched by identity; a popup that is neither leaves every item as
            // it was.
            PanelToolbar$JPopupMenuToolbar menu = PanelToolbarNormal._access$2900(panel);

            // With PanelToolbar.skipGuards set, this whole block is skipped, and the check further
            // down compares the source against the _access$2900 menu instead.
            if (!g)
            {
                if (source == menu)
                {
                    // _access$1000 is enabled only when full screen support and scaling controls
                    // are both on; e.g. support on with scaling off disables it.
                    enableFullScreen = panel.session.isFullScreenSupportEnabled();
                    boolean enableScreenScrollingAndSizing = enableFullScreen;
                    if (!g)
                    {
                        if (enableFullScreen)
                        {
                            enableScreenScrollingAndSizing = panel.session.areScalingControlsEnabled();
                        }
                    }

                    if (!g)
                    {
                        if (enableScreenScrollingAndSizing)
                        {
                            enableScreenScrollingAndSizing = true;
                        }
                        else
                            //noinspection ConstantConditions
                            if (!g)
                            {
                                enableScreenScrollingAndSizing = false;
                            }
                    }

                    PanelToolbarNormal._access$1000(panel).setEnabled(enableScreenScrollingAndSizing);

                    // This item's rule runs the other way: it is enabled only when _access$1500
                    // returns false and scaling controls are on, so a true result always disables
                    // it.
                    boolean jvmSupportsFullScreenSupport = PanelToolbarNormal._access$1500(panel);
                    enableScreenScrollingAndSizing = jvmSupportsFullScreenSupport;
                    if (!g)
                    {
                        if (jvmSupportsFullScreenSupport == false)
                        {
                            enableScreenScrollingAndSizing = panel.session.areScalingControlsEnabled();
                        }
                        else
                        {
                            enableScreenScrollingAndSizing = false;
                        }
                    }

                    if (!g)
                    {
                        if (enableScreenScrollingAndSizing)
                        {
                            enableScreenScrollingAndSizing = true;
                        }
                        else
                            //noinspection ConstantConditions
                            if (!g)
                            {
                                enableScreenScrollingAndSizing = false;
                            }
                    }

                    PanelToolbarNormal._access$1100(panel).setEnabled(enableScreenScrollingAndSizing);

                    // Scaling needs a non-zero colour depth, scaling controls on and video
                    // encoding type 2; e.g. depth 16 with encoding 1 disables the item, and depth
                    // 0 disables it without asking about the other two.
                    int colorDepth = panel.session.getColorDepth();
                    boolean enableScaling = colorDepth != 0;
                    if (!g)
                    {
                        if (colorDepth != 0)
                        {
                            enableScaling = panel.session.areScalingControlsEnabled();
                        }
                    }

                    if (!g)
                    {
                        if (enableScaling)
                        {
                            int encodingType = panel.session.getVideoEncodingType();
                            if (encodingType == 2)
                            {
                                enableScaling = true;
                            }
                            else
                                //noinspection ConstantConditions
                                if (!g)
                                {
                                    enableScaling = false;
                                }
                        }
                    }

                    PanelToolbarNormal._access$1300_2(panel).setEnabled(enableScaling);

                    // View info is always off on a PPP connection and otherwise follows
                    // connected-user support.
                    boolean pppConnection = panel.session.isPPPConnection();
                    boolean enableViewInfo = pppConnection;

                    if (!g)
                    {
                        enableViewInfo = false;
                        if (!pppConnection)
                        {
                            enableViewInfo = panel.session.isConnectedUserSupportEnabled();
                        }
                    }

                    if (!g)
                    {
                        if (enableViewInfo)
                        {
                            enableViewInfo = true;
                        }
                        else
                            //noinspection ConstantConditions
                            if (!g)
                            {
                                enableViewInfo = false;
                            }
                    }

                    PanelToolbarNormal._access$3000(panel).setEnabled(enableViewInfo);

                    // The first popup's items are done, so the second popup's checks below are not
                    // run for it.
                    if (!g)
                    {
                        return;
                    }
                }

                source = e.getSource();
                menu = PanelToolbarNormal._access$3100(panel);
            }

            if (source == menu)
            {
                // _access$3200 and _access$3300 share one rule, video adjust support plus scaling
                // controls, computed once for each in turn.
                boolean enable = panel.session.isVideoAdjustSupportEnabled();
                if (!g)
                {
                    if (enable)
                    {
                        enable = panel.session.areScalingControlsEnabled();
                    }
                }

                if (!g)
                {
                    if (enable)
                    {
                        enable = true;
                    }
                    else
                        //noinspection ConstantConditions
                        if (!g)
                        {
                            enable = false;
                        }
                }

                PanelToolbarNormal._access$3200(panel).setEnabled(enable);

                enable = panel.session.isVideoAdjustSupportEnabled();
                if (!g)
                {
                    if (enable)
                    {
                        enable = panel.session.areScalingControlsEnabled();
                    }
                }

                if (!g)
                {
                    if (enable)
                    {
                        enable = true;
                    }
                    else
                        //noinspection ConstantConditions
                        if (!g)
                        {
                            enable = false;
                        }
                }

                PanelToolbarNormal._access$3300(panel).setEnabled(enable);

                // Only for connections that are neither stealth nor passive
                boolean enablePreferences = panel.session.isStealthConnection();
                if (!g)
                {
                    // Because && stops at the first false, the passive check is made only for
                    // non-stealth connections.
                    enablePreferences = !enablePreferences && !panel.session.isPassiveConnection();
                }
                PanelToolbarNormal._access$3400(panel).setEnabled(enablePreferences);

                // Power control follows the session's user permission alone.
                PanelToolbarNormal._access$3500(panel).setEnabled(panel.session.canUserControlPower());

                // Enabled only if all of these hold:
                //	a) it's not a stealth connection
                //	b) the connection type is not 5
                //	c) the platform is Windows
                //	d) the manual video adjust dialog is not displayed
                //	e) single cursor is not active
                boolean refreshScreenEnabled = panel.session.isStealthConnection();
                if (!g)
                {
                    // The conditions are tested left to right and stop at the first false, so
                    // getApplianceWindow is reached only when every earlier condition holds.
                    refreshScreenEnabled = !refreshScreenEnabled && panel.session.getConnectionType() != 5 && OS.isWindows() && !panel.session.isManualVideoAdjustDlgDisplayed() && !panel.session.getApplianceWindow().isSingleCursorActive();
                }

                PanelToolbarNormal._access$3600(panel).setEnabled(refreshScreenEnabled);

                // _access$2000 needs exclusive mode available and scaling controls on.
                enable = panel.session.isExclusiveModeAvailable();
                if (!g)
                {
                    if (enable)
                    {
                        enable = panel.session.areScalingControlsEnabled();
                    }
                }

                if (!g)
                {
                    if (enable)
                    {
                        enable = true;
                    }
                    else
                        //noinspection ConstantConditions
                        if (!g)
                        {
                            enable = false;
                        }
                }

                PanelToolbarNormal._access$2000(panel).setEnabled(enable);
                // The _access$3900 item needs virtual media available for TD, rights to launch
                // virtual media, _access$3700 true, a non-PPP connection and _access$3800 false;
                // with skipGuards set, only the first of these is checked.
                PanelToolbarNormal._access$3900(panel).setEnabled(panel.session.isVirtualMediaAvailableForTD() && (g || (panel.session.doesUserHaveRightsToLaunchVirtualMedia() && PanelToolbarNormal._access$3700(panel) && !panel.session.isPPPConnection() && !PanelToolbarNormal._access$3800(panel))));
            }
        }
    }
