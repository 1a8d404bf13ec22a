package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for the macros dropdown menu of the toolbar.
 * 
 */
class PanelToolbarNormal$MenuMacroActionListener implements ActionListener
{

    private PanelToolbarNormal$MenuMacroActionListener(PanelToolbarNormal toolbar) {
this.toolbar = toolbar;
}

    /**
     * Dispatches in the same way as the listener in PanelToolbarNormal$2. With the menu hidden, a
     * command is a configure label or a macro ID. Otherwise it is a group name, checked first, or
     * a macro ID.
     */
    public void actionPerformed(ActionEvent e)
    {
        Trace.logInfo("VideoViewerTrace", "PanelToolbarNormal menuMacroActionListener actionCommand:" + e.getActionCommand());
        
        if (PanelToolbarNormal.isMacroMenuHidden(toolbar))
        {
            // Checks if it is the configure command:
            if (e.getActionCommand().equalsIgnoreCase(
                PanelToolbarNormal.resourceManager.getString("PanelToolbarNormal_Configure_Macros")))
            {
                // Video queue sleep time is deactivated while the macros dialog is open and
                // reactivated once openMacrosDialog returns.
                PanelToolbarNormal.getViewer(toolbar).setVideoQueueSleepTimeDeactivated();
                PanelToolbarNormal.openMacrosDialog(toolbar);
                PanelToolbarNormal.getViewer(toolbar).setVideoQueueSleepTimeActivated();
                return;
            }
            
            // Checks if it is the configure macro groups:
            if (e.getActionCommand().compareTo(
                PanelToolbarNormal.resourceManager.getString("PanelToolbarNormal_Configure_Macro_Groups")) == 0)
            {
                PanelToolbarNormal.openMacroGroupsDialog(toolbar);
                return;
            }
            
            // The macro corresponding to the action command will be executed.
            KeyboardMacro macro = toolbar.viewer.getPersistentDataReference().getMacro(e.getActionCommand());
            if (macro != null)
            {
                toolbar.viewer.cmdSendMacroKeystrokes(macro);
            }
        }
        else
        {
            /*
             * The macros menu is split in 2 parts: The upper part with the macros
             * set in the selected macro group, and a submenu that gives access to the macro groups.
             */
            ApplianceSessionInfo sessionInfo = toolbar.viewer.getPersistentData();
            
            // First checks if a macro group is selected:
            KeyboardMacroGroup[] macroGroups = sessionInfo.getMacroGroups(true, true);
            int nCnt = 0;
            // Group names match ignoring case, and the first matching group wins.
            for (nCnt = 0; nCnt < macroGroups.length; nCnt++)
            {
                // Checks if the selected item is a macro group:
                if (e.getActionCommand().equalsIgnoreCase(macroGroups[nCnt].getName()))
                {
                    // The macro group is selected:
                    try
                    {
                        sessionInfo.setSelectedMacroGroup(macroGroups[nCnt]);
                        // The selection only takes effect once the session info is passed back
                        // through setPersistentData.
                        toolbar.viewer.setPersistentData(sessionInfo);
                    }
                    catch (ExceptionRequestFailed exceptionRequestFailed)
                    {
                        Trace.logError("VideoViewerTrace", exceptionRequestFailed.getMessage(),
                            exceptionRequestFailed);
                    }
                    
                    // Returns whether or not the save succeeded; the failure is only logged.
                    return;
                }
            }
            
            // Checks if it is a macro selection:
            
            // The macro corresponding to the action command will be executed.
            KeyboardMacro macro = sessionInfo.getMacro(e.getActionCommand());
            if (macro != null)
            {
                toolbar.viewer.cmdSendMacroKeystrokes(macro);
            }
            
            // Reached only for commands that matched no group, because the group branch returns
            // before this line.
            sessionInfo.terminate();
        }
    }

    private final PanelToolbarNormal toolbar;
}
