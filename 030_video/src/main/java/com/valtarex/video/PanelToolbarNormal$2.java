package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for the macros dropdown menu of the toolbar.
 * 
 */
class PanelToolbarNormal$2 implements ActionListener
{

    PanelToolbarNormal$2(PanelToolbarNormal toolbar) {
this.toolbar = toolbar;
}

    /**
     * With the macro menu hidden, a command is one of the two configure labels or a macro ID.
     * Otherwise it is a macro group name or a macro ID. Group names are checked first, so a macro
     * ID equal to a group name selects the group.
     */
    public void actionPerformed(ActionEvent e)
    {
        Trace.logInfo("VideoViewerTrace", "PanelToolbarNormal menuMacroActionListener actionCommand:" + e.getActionCommand());
        
        if (PanelToolbarNormal.isMacroMenuHidden(toolbar))
        {
            // The configure macros label matches ignoring case, but the macro groups label below
            // must match exactly.
            if (e.getActionCommand().equalsIgnoreCase(
                PanelToolbarNormal.resourceManager.getString("PanelToolbarNormal_Configure_Macros")))
            {
                // The modal dialog blocks in setVisible, so video queue sleep time stays
                // deactivated until the dialog closes.
                PanelToolbarNormal.getViewer(toolbar).setVideoQueueSleepTimeDeactivated();
                    JDialogMacros dlgMacros = new JDialogMacros(toolbar.ownerFrame, PanelToolbarNormal.getViewer(toolbar)
                    .getApplianceSession(), PanelToolbarNormal.getMacroDialogContext(toolbar));
                dlgMacros.setModal(true);
                dlgMacros.setVisible(true);
                PanelToolbarNormal.getViewer(toolbar).setVideoQueueSleepTimeActivated();
                return;
            }
            
            if (e.getActionCommand().compareTo(
                PanelToolbarNormal.resourceManager.getString("PanelToolbarNormal_Configure_Macro_Groups")) == 0)
            {
                JDialogMacroGroups dlgMacroGroups = new JDialogMacroGroups((Frame)toolbar.viewer.getApplianceWindow(), toolbar.viewer, PanelToolbarNormal.getMacroDialogContext(toolbar));
                dlgMacroGroups.setModal(true);
                dlgMacroGroups.setVisible(true);
                return;
            }
            
            // The macro corresponding to the action command will be executed.
            KeyboardMacro macro = toolbar.viewer.getPersistentDataReference().getMacro(e.getActionCommand());
            // An ID with no matching macro sends nothing.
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
                        // The selection is set on the object returned by getPersistentData and
                        // only takes effect once it is passed back through setPersistentData.
                        sessionInfo.setSelectedMacroGroup(macroGroups[nCnt]);
                        toolbar.viewer.setPersistentData(sessionInfo);
                    }
                    catch (ExceptionRequestFailed exceptionRequestFailed)
                    {
                        Trace.logError("VideoViewerTrace", exceptionRequestFailed.getMessage(),
                            exceptionRequestFailed);
                    }
                    
                    // Returns whether or not the save succeeded; a failure is only logged.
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
        }
    }

    private final PanelToolbarNormal toolbar;
}
