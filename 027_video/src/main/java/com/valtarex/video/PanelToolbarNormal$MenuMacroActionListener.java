/*
 * Handles commands from the macro menu by matching the action command against named targets in a
 * fixed order. When PanelToolbarNormal._access$100_2 reports false, the command is tried first as
 * a macro group name, which becomes the selected group, and then as a macro name whose keystrokes
 * are sent. Otherwise two resource-named commands are checked before falling back to sending the
 * macro whose name equals the command. Each path returns after its first match.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*package*/ class PanelToolbarNormal$MenuMacroActionListener implements ActionListener
    {
        private final PanelToolbarNormal panel;

		private PanelToolbarNormal$MenuMacroActionListener(PanelToolbarNormal toolbar)
            {
                panel = toolbar;
            }

			public void actionPerformed(ActionEvent ae)
            {
                boolean g = PanelToolbar.skipGuards;

                Trace.logInfo(decodeString(""), decodeString("") + ae.getActionCommand()); //$NON-NLS-1$ //$NON-NLS-2$

                int add = PanelToolbarNormal._access$100_2(panel) ? 1 : 0;
                if (!g)
                {
                    if (add == 0)
                    {
                        ApplianceSessionInfo ai = panel.session.getPersistentData();
                        KeyboardMacroGroup[] groups = ai.getMacroGroups(true, true);
                        int loop = 0;
                        // The first group whose name matches, ignoring case, wins; later groups
                        // with the same name are never reached, and an empty array goes straight
                        // to the macro lookup.
                        while (loop < groups.length)
                        {
                            if (ae.getActionCommand().equalsIgnoreCase(groups[loop].getName()))
                            {
                                try
                                {
                                    ai.setSelectedMacroGroup(groups[loop]);
                                    // The changed selection is written back through
                                    // setPersistentData; if that request fails, the error is
                                    // logged and the handler still returns without trying a macro.
                                    panel.session.setPersistentData(ai);
                                }
                                catch (ExceptionRequestFailed re)
                                {
                                    Trace.logError(decodeString(""), re.getMessage(), re); //$NON-NLS-1$
                                }
                                return;
                            }

                            if (!g)
                            {
                                loop++;
                            }
                            else
                            {
                                break;
                            }
                        }
                        // No group matched, so the command is looked up as a macro name; an
                        // unknown name sends nothing, and terminate runs on the data object either
                        // way.
                        KeyboardMacro key_macro = ai.getMacro(ae.getActionCommand());
                        if (!g)
                        {
                            if (key_macro != null)
                            {
                                panel.session.cmdSendMacroKeystrokes(key_macro);
                            }

                            ai.terminate();
                        }

                        if (!g)
                        {
                            return;
                        }
                    }

                    // This first resource-named command is compared ignoring case.
                    add = ae.getActionCommand().equalsIgnoreCase(
                            PanelToolbarNormal.resources.getString(decodeString(""))) ? 1 : 0;
                }

                if (!g)
                {
                    if (add != 0)
                    {
                        // The video queue sleep time is deactivated just before the _access$300_2
                        // call and activated again right after it.
                        PanelToolbarNormal._access$200_2(panel).setVideoQueueSleepTimeDeactivated();
                        PanelToolbarNormal._access$300_2(panel);
                        PanelToolbarNormal._access$200_2(panel).setVideoQueueSleepTimeActivated();

                        if (!g)
                            return;
                    }
                    // compareTo returns 0 only for an identical string, so unlike the check above
                    // this command must match in case too; "Abc" against "abc" gives a non-zero
                    // result.
                    add = ae.getActionCommand().compareTo(PanelToolbarNormal.resources.getString(decodeString("")));
                }

                if (add == 0)
                {
                    PanelToolbarNormal._access$400_2(panel);
                    if (!g)
                    {
                        return;
                    }
                }

                // Any other command is treated as a macro name read through
                // getPersistentDataReference; a name with no macro sends nothing.
                KeyboardMacro macro = panel.session.getPersistentDataReference().getMacro(ae.getActionCommand());
                if (macro != null)
                {
                    panel.session.cmdSendMacroKeystrokes(macro);
                }
            }

        /*package*/ PanelToolbarNormal$MenuMacroActionListener(PanelToolbarNormal toolbar, PanelToolbarNormal$1 accessMarker)
            {
                // The marker argument is ignored; it only gives package code a distinct signature
                // that reaches the private constructor.
                this(toolbar);
            }

        // XORs each character with a key chosen by its position modulo 5
        private static String decodeString(String s)
            {
                char[] chars = s.toCharArray();
                // The keys repeat every five characters, so positions 0 and 5 share a key; the
                // output is as long as the input, and since XOR undoes itself, running the method
                // twice returns the input.
                for (int pos = 0; pos < chars.length; pos++)
                {
                    int key;
                    switch (pos % 5)
                    {
                        case 0:
                            key = 112;
                            break;
                        case 1:
                            key = 119;
                            break;
                        case 2:
                            key = 5;
                            break;
                        case 3:
                            key = 35;
                            break;
                        default:
                            key = 43;
                            break;
                    }
                    chars[pos] = (char) (chars[pos] ^ key);
                }
                return new String(chars);
            }
    }
