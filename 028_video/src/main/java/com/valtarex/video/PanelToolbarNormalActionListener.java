/*
 * Handles menu commands from the normal toolbar in one of two modes. Outside configure mode, a
 * command naming a macro group, ignoring case, makes that group active and saves the session's
 * persistent data; otherwise a macro found by that name is sent. In configure mode, two resource
 * commands open the modal macro and macro group dialogs, and any other command sends a matching
 * macro from the session's data reference.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PanelToolbarNormalActionListener implements ActionListener {
    final PanelToolbarNormal toolbarNormal;

    // Obfuscated string table, decoded when the class is loaded.
    private static final String[] STRINGS = {decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    PanelToolbarNormalActionListener(PanelToolbarNormal panel) {
        toolbarNormal = panel;
    }

    public void actionPerformed(ActionEvent e) {
        Trace.logInfo(STRINGS[0], STRINGS[2] + e.getActionCommand());
        if (!PanelToolbarNormal.isConfigureMenu(toolbarNormal)) {
            // The group change is made on this object and then passed to setPersistentData.
            ApplianceSessionInfo data = toolbarNormal.m_applianceSession.getPersistentData();
            KeyboardMacroGroup[] groups = data.getMacroGroups(true, true);
            for (int i = 0; i < groups.length; i++) {
                if (e.getActionCommand().equalsIgnoreCase(groups[i].getName())) {
                    try {
                        data.setActiveMacroGroup(groups[i]);
                        toolbarNormal.m_applianceSession.setPersistentData(data);
                    } catch (ExceptionRequestFailed rf) {
                        Trace.logError(STRINGS[1], rf.getMessage(), rf);
                    }
                    // The return comes after the try, so a matching group ends handling even when
                    // saving fails, and no macro lookup follows.
                    return;
                }
            }
            // A command that names neither a group nor a macro is ignored.
            KeyboardMacro macro = data.findMacro(e.getActionCommand());
            if (macro != null) {
                toolbarNormal.m_applianceSession.cmdSendMacroKeystrokes(macro);
            }
            return;
        }
        if (e.getActionCommand().equalsIgnoreCase(PanelToolbarNormal.RES.getString(STRINGS[3]))) {
            // Video queue sleep time is turned off while the modal dialog is open. It is turned
            // back on after setVisible returns, which for a modal dialog is when the dialog
            // closes.
            PanelToolbarNormal.getViewerPanel(toolbarNormal).setVideoQueueSleepTimeDeactivated();
            JDialogMacros dlg = new JDialogMacros(((PanelToolbarNormal) toolbarNormal).m_parent,
                            PanelToolbarNormal.getViewerPanel(toolbarNormal).getApplianceSession(),
                            PanelToolbarNormal.getDialogContext(toolbarNormal));
            dlg.setModal(true);
            dlg.setVisible(true);
            PanelToolbarNormal.getViewerPanel(toolbarNormal).setVideoQueueSleepTimeActivated();
            return;
        }
        // This command is matched case-sensitively with compareTo, unlike the macro dialog command
        // above.
        if (e.getActionCommand().compareTo(PanelToolbarNormal.RES.getString(STRINGS[4])) == 0) {
            JDialogMacroGroups dlg = new JDialogMacroGroups((Frame) toolbarNormal.m_applianceSession.getApplianceWindow(),
                            toolbarNormal.m_applianceSession,
                            PanelToolbarNormal.getDialogContext(toolbarNormal));
            dlg.setModal(true);
            dlg.setVisible(true);
            return;
        }
        // In configure mode a command that opens no dialog is looked up as a macro name and sent
        // if found, otherwise ignored.
        KeyboardMacro macro = toolbarNormal.m_applianceSession.getPersistentDataReference().findMacro(e.getActionCommand());
        if (macro != null) {
            toolbarNormal.m_applianceSession.cmdSendMacroKeystrokes(macro);
        }
    }

    private static char[] toChars(String s) {
        char chars[] = s.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 0x5b);
        return chars;
    }

    private static String decode(char chars[]) {
        char result[] = chars;
        int length = result.length;
        for (int i = 0; i < length; i++)
            result[i] = (char) (result[i] ^ (
                i % 5 == 0 ? 82 : i % 5 == 1 ? 33 : i % 5 == 2 ? 53 : i % 5 == 3 ? 28 : 91));
        return (new String(result)).intern();
    }
}
