/*
 * Routes clicks on the command button panel to their actions by comparing the event source with
 * each button, fetched through PanelCommandButtons' static accessors. Send-macro sends the macro
 * selected in the combo box through the appliance session, video adjust opens the manual adjust
 * dialog, help launches help, exit terminates the appliance window, capture saves a capture of a
 * component to a file, and refresh asks the session to refresh the pane. Each branch writes a
 * trace line first and then returns, so at most one action runs per event.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This class invoked when the action occurs.
 */
final class PanelCommandButtonsActionListener implements ActionListener
{
    /**
     * The panel whose buttons, combo box and session are read on every event; it is set once in
     * the constructor.
     */
    final PanelCommandButtons commandButtons;

    // Obfuscated string table, decoded when the class is loaded.
    private static final String[] STRINGS = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars(""))};

    /**
     * Instantiates a new panel command buttons action listener.
     * @param toolbar The command buttons panel
     */
    PanelCommandButtonsActionListener(PanelCommandButtons toolbar)
    {
        commandButtons = toolbar;
    }

    /**
     * Invoked when an action occurs.
     * @param e the event
     */
    public void actionPerformed(ActionEvent e)
    {
        // Every event is logged, including events whose source matches no button; those pass
        // through all the branches and do nothing.
        Trace.logInfo(STRINGS[4], STRINGS[2] + e.getActionCommand() + STRINGS[6] + e.getSource());
        Object source = e.getSource();
        if(source == PanelCommandButtons.getSendMacroButton(commandButtons))
        {
            Trace.logInfo(STRINGS[16], STRINGS[15]);
            // The cast requires the macro combo box to hold KeyboardMacro items; a null selection
            // is passed on unchanged.
            KeyboardMacro keyboardmacro = (KeyboardMacro)PanelCommandButtons.getMacroComboBox(commandButtons).getSelectedItem();
            PanelCommandButtons.getApplianceSession(commandButtons).cmdSendMacroKeystrokes(keyboardmacro);
            return;
        }
        if(source == PanelCommandButtons.getVideoAdjustButton(commandButtons))
        {
            Trace.logInfo(STRINGS[9], STRINGS[7]);
            PanelCommandButtons.getApplianceSession(commandButtons).displayManualVideoAdjustDlg();
            return;
        }
        if(source == PanelCommandButtons.getHelpButton(commandButtons))
        {
            Trace.logInfo(STRINGS[0], STRINGS[10]);
            Help.launchHelp(PanelCommandButtons.getHelpParent(commandButtons), STRINGS[3]);
            return;
        }
        if(source == PanelCommandButtons.getExitButton(commandButtons))
        {
            Trace.logInfo(STRINGS[17], STRINGS[8]);
            PanelCommandButtons.getApplianceSession(commandButtons).getApplianceWindow().terminate();
            return;
        }
        if(source == PanelCommandButtons.getCaptureButton(commandButtons))
        {
            Trace.logInfo(STRINGS[5], STRINGS[11]);
            // A new GuiUtils is created for each click, and nothing is kept between captures.
            GuiUtils guiutils = new GuiUtils();
            guiutils.captureToFile(PanelCommandButtons.getCaptureComponent(commandButtons));
            return;
        }
        if(source == PanelCommandButtons.getRefreshButton(commandButtons))
        {
            Trace.logInfo(STRINGS[12], STRINGS[14]);
            // Only refresh is guarded: an exception from the session is logged and not rethrown,
            // so the listener returns normally.
            try
            {
                PanelCommandButtons.getApplianceSession(commandButtons).cmdRefreshPane();
            }
            catch(Exception exception1)
            {
                Trace.logError(STRINGS[1], STRINGS[13], exception1);
            }
        }
    }

    private static char[] toChars(String s)
    {
        char chars[] = s.toCharArray();
        if(chars.length < 2)
            chars[0] = (char)(chars[0] ^ 5);
        return chars;
    }

    /**
     * XORs each char in place with one of five keys chosen by its position modulo 5, then interns
     * the result so that equal strings share one instance.
     */
    private static String decode(char chars[])
    {
        char result[] = chars;
        int length = result.length;
        for(int i = 0; i < length; i++)
            result[i] = (char)(result[i] ^ (i % 5 == 0 ? 75 : i % 5 == 1 ? 102 : i % 5 == 2 ? 79 : i % 5 == 3 ? 81 : 5));
        return (new String(result)).intern();
    }
}
