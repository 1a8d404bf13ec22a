/*
 * Tracks whether a toolbar popup is open and, just before a popup is shown, sets which of its
 * items are enabled based on the current session state. The scaling popup and the video popup are
 * told apart by comparing the event source against the toolbar's popup instances. Items are
 * recomputed on each showing, so changes in session capability appear the next time the menu
 * opens. Closing and canceling both clear the menu-down state.
 */
package com.valtarex.video;

import com.valtarex.lib.util.OS;

import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Toolbar popup menu listener.
 */
class ToolbarPopupListener implements PopupMenuListener
{
    /**
     * Constructor.
     */
    public ToolbarPopupListener(PanelToolbarNormal _jbean)
    {
        this.toolbar = _jbean;
    }

    /**
     * Invoked when the popup menu has become invisible (canceled).
     */
    public void popupMenuCanceled(PopupMenuEvent _ev)
    {
        // Cleared on cancel as well as on hide, so the menu-down state is reset whichever way the
        // popup closes.
        this.toolbar.setMenuDown(false);
    }

    /**
     * Invoked when the popup menu is about to be hidden.
     */
    public void popupMenuWillBecomeInvisible(PopupMenuEvent _ev)
    {
        this.toolbar.setMenuDown(false);
    }

    /**
     * Invoked when the popup menu is about to be shown.
     */
    public void popupMenuWillBecomeVisible(PopupMenuEvent _ev)
    {
        int _flag = ApplianceSession.flag;
        
        // The menu-down state is set before any item is updated, so it is true while the item
        // states below are computed.
        this.toolbar.setMenuDown(true);

        ((JPopupMenu)_ev.getSource()).requestFocus();

        // The reference is only read here, to check the viewed, acknowledged and auto-adjust
        // flags; none of them are changed.
        ApplianceSessionInfo _info = this.toolbar.m_applianceSession.getPersistentDataReference();

        if (_ev.getSource() == PanelToolbarNormal.getScalingPopupMenu(this.toolbar))
        {
            // Full screen is enabled only when the session supports it and scaling controls are
            // enabled.
            PanelToolbarNormal.getFullScreenMenuItem(this.toolbar).setEnabled(this.toolbar.m_applianceSession.isFullScreenSupportEnabled()
                && this.toolbar.m_applianceSession.areScalingControlsEnabled());

            // The placeholder icon is added when the scale menu has not been viewed or not
            // acknowledged; this listener never removes it.
            if (!_info.isScaleMenuViewed() || !_info.isScaleMenuAcknowledged())
                PanelToolbarNormal.getScaleMenu(this.toolbar).setIcon(new ImageIcon(PanelToolbarNormal.getPlaceholderIcon(this.toolbar)));

            if (!_info.isColorDepthMenuViewed() || !_info.isColorDepthMenuAcknowledged())
                PanelToolbarNormal.getColorDepthMenuItem(this.toolbar).setIcon(new ImageIcon(PanelToolbarNormal.getPlaceholderIcon(this.toolbar)));

            // An exclusive lock, or disabled scaling controls, disables the scale menu. Otherwise
            // the menu is enabled and its scale state refreshed, although a nonzero
            // ApplianceSession.flag disables it again.
            if (PanelToolbarNormal.isExclusiveLocked(this.toolbar) || ! this.toolbar.m_applianceSession.areScalingControlsEnabled())
            {
                PanelToolbarNormal.getScaleMenu(this.toolbar).setEnabled(false);
            }
            else
            {
                PanelToolbarNormal.getScaleMenu(this.toolbar).setEnabled(true);
                PanelToolbarNormal.updateScaleState(this.toolbar);
                if(_flag != 0)
                    PanelToolbarNormal.getScaleMenu(this.toolbar).setEnabled(false);
            }

            // Color depth requires a nonzero color depth, enabled scaling controls and a video
            // encoding type equal to 2.
            PanelToolbarNormal.getColorDepthMenuItem(this.toolbar).setEnabled(this.toolbar.m_applianceSession.getColorDepth() != 0 &&
                                                                              this.toolbar.m_applianceSession.areScalingControlsEnabled() &&
                                                                              this.toolbar.m_applianceSession.getVideoEncodingType() == 2);

            // Viewing users requires a connection that is not PPP, connected-user support, no
            // smart card operation in progress, and permission to view users.
            PanelToolbarNormal.getViewUsersMenuItem(this.toolbar).setEnabled(!this.toolbar.m_applianceSession.isPPPConnection() &&
                this.toolbar.m_applianceSession.isConnectedUserSupportEnabled() && !PanelToolbarNormal.isSmartCardBusy(this.toolbar) && this.toolbar.m_applianceSession.canViewUsers());

            // With ApplianceSession.flag at zero, the scaling popup returns here, so the video
            // popup checks are skipped.
            if(_flag == 0)
                return;
        }

        // If the popup is the Video menu...
        if (_ev.getSource() == PanelToolbarNormal.getVideoPopupMenu(this.toolbar))
        {
            // Both video adjust items share the same condition: video adjust support together with
            // enabled scaling controls.
            PanelToolbarNormal.getVideoAdjustMenuItem1(this.toolbar).setEnabled(this.toolbar.m_applianceSession.isVideoAdjustSupportEnabled()
                && this.toolbar.m_applianceSession.areScalingControlsEnabled());
            PanelToolbarNormal.getVideoAdjustMenuItem2(this.toolbar).setEnabled(this.toolbar.m_applianceSession.isVideoAdjustSupportEnabled()
                && this.toolbar.m_applianceSession.areScalingControlsEnabled());

            // Stealth and passive connections both disable the passive item.
            PanelToolbarNormal.getPassiveMenuItem(this.toolbar).setEnabled(!this.toolbar.m_applianceSession.isStealthConnection() &&
                                                                             !this.toolbar.m_applianceSession.isPassiveConnection());

            // While video adjust is disabled, the power and auto-adjust items keep whatever state
            // they last had.
            if (!PanelToolbarNormal.isVideoAdjustDisabled(this.toolbar))
            {
                PanelToolbarNormal.getPowerMenuItem(this.toolbar).setEnabled(this.toolbar.m_applianceSession.canUserControlPower());
                // Auto-adjust requires an active, non-passive connection, Windows, auto-adjust
                // being allowed, and no manual video adjust dialog on screen.
                PanelToolbarNormal.getAutoAdjustMenuItem(this.toolbar).setEnabled(!this.toolbar.m_applianceSession.isStealthConnection() &&
                    !this.toolbar.m_applianceSession.isPassiveConnection() &&
                    OS.isWindows() && _info.isAutoAdjustAllowed() && !this.toolbar.m_applianceSession.isManualVideoAdjustDlgDisplayed());

                // The tooltip comes from strings[0] when auto-adjust is not allowed and from
                // strings[1] otherwise; a nonzero ApplianceSession.flag replaces it with
                // strings[1] at once.
                if (!_info.isAutoAdjustAllowed())
                {
                    PanelToolbarNormal.getAutoAdjustMenuItem(this.toolbar).setToolTipText(PanelToolbarNormal.RES.getString(ToolbarPopupListener.strings[0]));
                    if(_flag != 0)
                        PanelToolbarNormal.getAutoAdjustMenuItem(this.toolbar).setToolTipText(PanelToolbarNormal.RES.getString(ToolbarPopupListener.strings[1]));
                }
                else
                {
                    PanelToolbarNormal.getAutoAdjustMenuItem(this.toolbar).setToolTipText(PanelToolbarNormal.RES.getString(ToolbarPopupListener.strings[1]));
                }
            }

            // Exclusive mode requires it to be available and scaling controls to be enabled.
            PanelToolbarNormal.getExclusiveModeMenuItem(this.toolbar).setEnabled(this.toolbar.m_applianceSession.isExclusiveModeAvailable() &&
                this.toolbar.m_applianceSession.areScalingControlsEnabled());

            // While virtual media is busy or video adjust is disabled, the virtual media item is
            // left unchanged. Otherwise it needs availability, launch rights, permission from the
            // toolbar, and a connection that is not PPP.
            if (!PanelToolbarNormal.isVirtualMediaBusy(this.toolbar) && !PanelToolbarNormal.isVideoAdjustDisabled(this.toolbar))
            {
                PanelToolbarNormal.getVirtualMediaMenuItem(this.toolbar).setEnabled(this.toolbar.m_applianceSession.isVirtualMediaAvailableForTD() &&
                                                                                      this.toolbar.m_applianceSession.doesUserHaveRightsToLaunchVirtualMedia() &&
                                                                                        PanelToolbarNormal.isVirtualMediaAllowed(this.toolbar) &&
                                                                                       !this.toolbar.m_applianceSession.isPPPConnection());
            }
        }
    }
    
    // ********************************
    // STRING BASED XOR CODE BEGINS HERE
    // ********************************
    
    /** Encoded resource keys for the tooltips. */
    private static final String strings[] =
    {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")) 
    };

    /**
     * Returns the characters of s; a one-character string also has that character XORed with a
     * fixed constant.
     */
    private static char[] toXorChars(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length < 2)
            ac[0] = (char)(ac[0] ^ 0x20);
        return ac;
    }

    /**
     * XORs each character with one of five constants chosen by its index modulo 5, then interns
     * the result.
     */
    private static String xorDecode(char ac[])
    {
        for(int i = 0; i < ac.length; i++)
            ac[i] = (char)(ac[i] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 32 : 49 : 9 : 32 : 53));

        return (new String(ac)).intern();
    }
    
    // ********************************
    // STRING BASED XOR CODE ENDS HERE
    // ********************************

    final PanelToolbarNormal toolbar;
}
