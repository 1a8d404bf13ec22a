/*
 * Routes toolbar action commands for keyboard macros. The listener keeps the toolbar it was built
 * with and reads the command string on each event. Depending on the command, it selects a macro
 * group, sends a macro's keystrokes to the session, or opens a modal macros or macro-groups
 * dialog. The path taken depends on PanelToolbarNormal.isExclusiveMode and the static
 * PanelToolbar.skipGuards flag, both read once per event. Macro data comes from toolbar.session,
 * and a group selection is written back to it.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PanelToolbarNormal$1 implements ActionListener
{
    private final PanelToolbarNormal toolbar;

    PanelToolbarNormal$1(PanelToolbarNormal toolbar)
    {
        this.toolbar = toolbar;
    }

    public void actionPerformed(final ActionEvent e)
    {
        // skipGuards is copied once, so a change while the handler runs does not alter which
        // branches are taken.
        final boolean skip = PanelToolbar.skipGuards;
        Trace.logInfo(zkmToString(""), zkmToString("") + e.getActionCommand());
        
        // result starts as 1 in exclusive mode and 0 otherwise, and the later dialog tests reuse
        // the same variable.
        int result = PanelToolbarNormal.isExclusiveMode(toolbar) ? 1 : 0;
        
        if (!skip)
        {
            // Outside exclusive mode the command is tried first as a macro group name and then as
            // a macro name, and the method returns before any dialog test.
            if (result == 0)
            {
                final ApplianceSessionInfo applianceSessionInfo = toolbar.session.getPersistentData();
                
                KeyboardMacroGroup keyboardMacroGroups[] = applianceSessionInfo.getMacroGroups(true, true);
                
                for (int i = 0; i < keyboardMacroGroups.length; i++)
                {
                    // Names are compared ignoring case, so the command "Windows" selects a group
                    // named "WINDOWS", and the first matching group wins.
                    if (e.getActionCommand().equalsIgnoreCase(keyboardMacroGroups[i].getName()))
                    {
                        try
                        {
                            applianceSessionInfo.setSelectedMacroGroup(keyboardMacroGroups[i]);
                            // The updated info is passed back to the session with
                            // setPersistentData. If that request fails, the error is logged and
                            // the handler still returns.
                            toolbar.session.setPersistentData(applianceSessionInfo);
                        }
                        catch (ExceptionRequestFailed eRequestFailed)
                        {
                            Trace.logError(zkmToString(""), eRequestFailed.getMessage(), eRequestFailed);
                        }
                        
                        return;
                    }
                    
                    if (skip)
                    {
                        break;
                    }
                }
                
                // With no group match, the command is looked up as a macro name, and an unknown
                // name sends nothing.
                KeyboardMacro macro = applianceSessionInfo.getMacro(e.getActionCommand());
                if (macro != null)
                {
                    toolbar.session.cmdSendMacroKeystrokes(macro);
                }
                
                if (!skip)
                {
                    return;
                }
            }
            
            // In exclusive mode result becomes 1 only when the command equals a resource string,
            // ignoring case, which selects the macros dialog below.
            result = e.getActionCommand().equalsIgnoreCase(PanelToolbarNormal.resources.getString(zkmToString(""))) ? 1 : 0;
        }
        
        if (!skip)
        {
            if (result != 0)
            {
                // Video queue sleep time is deactivated for the length of the modal dialog and
                // activated again once setVisible returns after the dialog closes.
                PanelToolbarNormal.getVideoViewer(toolbar).setVideoQueueSleepTimeDeactivated();
                
                final JDialogMacros dlgMacros = new JDialogMacros(toolbar.parentFrame,
                                                                    PanelToolbarNormal.getVideoViewer(toolbar).getApplianceSession(), PanelToolbarNormal.getKeyBoardMacroGroupWriteManager(toolbar));
                
                dlgMacros.setModal(true);
                dlgMacros.setVisible(true);
                PanelToolbarNormal.getVideoViewer(toolbar).setVideoQueueSleepTimeActivated();
                
                if (!skip)
                {
                    return;
                }
            }
            
            // compareTo is case sensitive and yields 0 only for an exact match, so here 0 means
            // the command names the macro-groups dialog. When skipGuards is set, both blocks above
            // are skipped and result still holds the exclusive-mode flag, so 0 then means not
            // exclusive.
            result = e.getActionCommand().compareTo(PanelToolbarNormal.resources.getString(zkmToString("")));
        }
        
        if (result == 0)
        {
            final JDialogMacroGroups dlgMacroGroups = new JDialogMacroGroups((Frame)toolbar.session.getApplianceWindow(), toolbar.session, PanelToolbarNormal.getKeyBoardMacroGroupWriteManager(toolbar));
            
            dlgMacroGroups.setModal(true);
            dlgMacroGroups.setVisible(true);
            
            if (!skip)
            {
                return;
            }
        }
        
        // Reached in exclusive mode when no dialog command matched, or after the groups dialog
        // when skipGuards is set. This lookup uses getPersistentDataReference rather than
        // getPersistentData.
        KeyboardMacro m = toolbar.session.getPersistentDataReference().getMacro(e.getActionCommand());
        if (m != null)
        {
            toolbar.session.cmdSendMacroKeystrokes(m);
        }
    }

    /** Decodes an XOR-masked string constant. */
    private static String zkmToString(String s)
    {
        char[] cs = s.toCharArray();
        int length = cs.length;
        for (int i = 0; i < length; i++)
        {
            int index = i;
            char c = cs[index];
            int key;
            // The key depends only on position: index 7 gives 7 % 5 = 2 and uses 80. Applying the
            // same XOR twice restores the input.
            switch (i % 5)
            {
                case 0:
                    key = 107;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 118;
                    break;
                default:
                    key = 26;
                    break;
            }
            cs[index] = (char) (c ^ key);
        }
        return new String(cs);
    }
}
