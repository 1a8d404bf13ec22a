/*
 * Dispatches macro menu actions by their action command. While macro editing is enabled, a command
 * that matches a macro group name (ignoring case) selects that group and saves the session's
 * persistent data. Otherwise a macro with that name, if one exists, has its keystrokes sent. When
 * macro editing is disabled, the command can instead trigger the scaling action or the paste
 * action, and failing both it is looked up as a macro through the session's persistent data
 * reference.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MacroMenuListener implements ActionListener
{
    public void actionPerformed(ActionEvent _ev)
    {
        int _flag = ApplianceSession.flag;
        Trace.logInfo(MacroMenuListener.strings[0], MacroMenuListener.strings[3] + _ev.getActionCommand());
        
        // When ApplianceSession.flag is zero, every path through this branch ends in a return or a
        // thrown exception, so the scaling, paste and fallback macro handling below run only while
        // macro editing is disabled.
        if (! PanelToolbarNormal.isMacroEditingDisabled(this.toolbar))
        {
            ApplianceSessionInfo info = this.toolbar.m_applianceSession.getPersistentData();
            KeyboardMacroGroup[] _grps = info.getMacroGroups(true, true);

            // Group names are compared ignoring case and the first match wins; when
            // ApplianceSession.flag is nonzero the loop stops after checking the first group.
            for (int _ii = 0; _ii < _grps.length; _ii++)
            {
                if (_ev.getActionCommand().equalsIgnoreCase(_grps[_ii].getName()))
                {
                    try
                    {
                        info.selectMacroGroup(_grps[_ii]);
                        this.toolbar.m_applianceSession.setPersistentData(info);
                    }
                    catch (ExceptionRequestFailed _e)
                    {
                        Trace.logError(MacroMenuListener.strings[1], _e.getMessage(), _e);
                    }

                    // Returns whether or not the selection was saved, so a command that names a
                    // group is never also tried as a macro name.
                    return;
                }

                if(_flag != 0) break;
            }

            // Reached only when no group name matched; a null result means no macro has this name,
            // and nothing is sent.
            KeyboardMacro _macro = info.findMacro(_ev.getActionCommand());

            try
            {
                if (_macro != null)
                    this.toolbar.m_applianceSession.cmdSendMacroKeystrokes(_macro);
            }
            catch (ExceptionRequestFailed _e)
            {
                throw _e;
            }

            // terminate is called on the fetched info after the macro lookup; the group-selection
            // return above skips this call.
            info.terminate();
            
            if(_flag == 0)
                return;
        }

        // Otherwise handle the scaling item, the paste item or a macro named by the command
        try
        {
            // The scaling command is matched ignoring case against a localized resource string;
            // video queue sleep is turned off while the scaling settings are applied and turned
            // back on afterwards.
            if (_ev.getActionCommand().equalsIgnoreCase(PanelToolbarNormal.RES.getString(MacroMenuListener.strings[4])))
            {
                PanelToolbarNormal.getVideoWindow(this.toolbar).setVideoQueueSleepTimeDeactivated();
                PanelToolbarNormal.applyScalingSettings(this.toolbar);
                PanelToolbarNormal.getVideoWindow(this.toolbar).setVideoQueueSleepTimeActivated();
                if (_flag == 0) return;
            }

            // Unlike the scaling check, the paste command must equal its resource string exactly,
            // including case.
            if (_ev.getActionCommand().compareTo(PanelToolbarNormal.RES.getString(MacroMenuListener.strings[2])) == 0)
            {
                PanelToolbarNormal.performPasteAction(this.toolbar);
                if (_flag == 0) return;
            }

            // Look up the macro by its command name
            KeyboardMacro _macro = this.toolbar.m_applianceSession.getPersistentDataReference()
                .findMacro(_ev.getActionCommand());

            // The macro is found through getPersistentDataReference here, not through the
            // getPersistentData call used in the branch above.
            if (_macro != null)
                this.toolbar.m_applianceSession.cmdSendMacroKeystrokes(_macro);
        }
        catch (ExceptionRequestFailed _e)
        {
            throw _e;
        }
    }

    private MacroMenuListener(PanelToolbarNormal _jbean)
    {
        super();
        this.toolbar = _jbean;
    }

    final PanelToolbarNormal toolbar;
    
    
    /** Encoded strings used for logging and resource lookups. */
    private static final String strings[] =
    {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };

    /**
     * Returns the characters of s; a one-character string also has that character XORed with a
     * fixed constant before xorDecode runs.
     */
    private static char[] toXorChars(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length < 2)
            ac[0] = (char)(ac[0] ^ 0x66);
        return ac;
    }

    /**
     * Decodes in place by XORing each character with one of five constants chosen by its index
     * modulo 5, then interns the result.
     */
    private static String xorDecode(char ac[])
    {
        for(int i = 0; i < ac.length; i++)
            ac[i] = (char)(ac[i] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 102 : 94 : 116 : 26 : 24));

        return (new String(ac)).intern();
    }
}
