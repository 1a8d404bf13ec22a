/*
 * Copies the Ctrl, Alt and SysReq check boxes and the display mode combo box of the command button
 * panel into panel state and the viewer window. For each modifier box it stores the new pressed
 * state on the panel, reads it back, and passes it to the matching activate method on the
 * appliance window, which is cast to JFrameViewerCmdPanel. A combo box selection maps the chosen
 * item to a display mode number. Deselection events from the combo box are ignored.
 */
package com.valtarex.video;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * This class handles the state change of the checkboxes.
 */
final class PanelCommandButtonsItemListener implements ItemListener
{
    /**
     * The panel that holds the check boxes, the pressed flags and the appliance session; it is set
     * once in the constructor.
     */
    final PanelCommandButtons commandButtons;

    // Obfuscated string table, decoded when the class is loaded.
    private static final String[] STRINGS = {decode(toChars("")),
            decode(toChars(""))};

    /**
     * Instantiates an object for the PanelCommandButtonsItemListener
     * @param toolbar The command buttons panel.
     */
    PanelCommandButtonsItemListener(PanelCommandButtons toolbar)
    {
        commandButtons = toolbar;
    }

    /**
     * This function invoked when the state of an item is changed. It handles the Ctrl, Alt and SysReq toggles
     * and the display mode drop down.
     */
    @Override
    public void itemStateChanged(ItemEvent itemevent)
    {
        Object obj = itemevent.getSource();
        if(obj == PanelCommandButtons.getCtrlCheckBox(commandButtons))
        {
            // A state change of 1 is ItemEvent.SELECTED; any other value, in practice DESELECTED,
            // clears the flag.
            if(itemevent.getStateChange() == 1)
            {
                PanelCommandButtons.setCtrlPressed(commandButtons, true);
            } else
            {
                PanelCommandButtons.setCtrlPressed(commandButtons, false);
            }
            ((JFrameViewerCmdPanel)PanelCommandButtons.getApplianceSession(commandButtons).getApplianceWindow()).activateCtrlButtonState(PanelCommandButtons.isCtrlPressed(commandButtons));
            return;
        }
        if(obj == PanelCommandButtons.getAltCheckBox(commandButtons))
        {
            if(itemevent.getStateChange() == 1)
            {
                PanelCommandButtons.setAltPressed(commandButtons, true);
            } else
            {
                PanelCommandButtons.setAltPressed(commandButtons, false);
            }
            ((JFrameViewerCmdPanel)PanelCommandButtons.getApplianceSession(commandButtons).getApplianceWindow()).activateAltButtonState(PanelCommandButtons.isAltPressed(commandButtons));
            return;
        }
        if(obj == PanelCommandButtons.getSysReqCheckBox(commandButtons))
        {
            if(itemevent.getStateChange() == 1)
            {
                PanelCommandButtons.setSysReqPressed(commandButtons, true);
            } else
            {
                PanelCommandButtons.setSysReqPressed(commandButtons, false);
            }
            ((JFrameViewerCmdPanel)PanelCommandButtons.getApplianceSession(commandButtons).getApplianceWindow()).activateSysReqButtonState(PanelCommandButtons.isSysReqPressed(commandButtons));
            return;
        }
        // Only SELECTED events count here, because a change of selection also fires a DESELECTED
        // event for the old item.
        if(obj == PanelCommandButtons.getDisplayModeComboBox(commandButtons) && itemevent.getStateChange() == 1)
        {
            // The item is cast to String, so the combo box must hold strings.
            String s = (String)itemevent.getItem();
            // The cast fails with ClassCastException if the session's window is of another type.
            JFrameViewerCmdPanel jframeviewercmdpanel = (JFrameViewerCmdPanel)PanelCommandButtons.getApplianceSession(commandButtons).getApplianceWindow();
            // The item is compared by reference with the two resource strings. The first match
            // gives mode 5, the second gives mode 4, and any other item gives mode 0.
            if(s == PanelCommandButtons.RES.getString(STRINGS[1])) {
                jframeviewercmdpanel.setDisplayMode(5);
            } else if(s == PanelCommandButtons.RES.getString(STRINGS[0])) {
                jframeviewercmdpanel.setDisplayMode(4);
            } else {
                jframeviewercmdpanel.setDisplayMode(0);
            }
        }
    }

    private static char[] toChars(String s)
    {
        char chars[] = s.toCharArray();
        if(chars.length < 2)
            chars[0] = (char)(chars[0] ^ 0xb);
        return chars;
    }

    private static String decode(char chars[])
    {
        char result[] = chars;
        int length = result.length;
        // Same scheme as the other listeners: each char is XORed with one of five position-based
        // keys, then the result is interned.
        for(int i = 0; i < length; i++)
            result[i] = (char)(result[i] ^ (i % 5 == 0 ? 53 : i % 5 == 1 ? 38 : i % 5 == 2 ? 44 : i % 5 == 3 ? 41 : 11));
        return (new String(result)).intern();
    }
}
