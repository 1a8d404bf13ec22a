/*
 * Background thread behind the OK and Apply buttons. visible is true for OK and false for Apply.
 * It disables the buttons and shows the busy state, then calls onApply on the modified panels in
 * panelPairs order and stops at the first failure. After that it either closes the window or
 * restores the buttons. Every button and cursor change is queued with invokeLater, so it takes
 * effect on the event thread after this thread has moved on.
 */
package com.valtarex.avworks.nmm.common;

import com.valtarex.avworks.services.InterfaceAmpPanel;

import javax.swing.SwingUtilities;

class AmpController$ApplyThread extends Thread
{

    public void run()
    {
        // The static flag is read once at the start; the flow described in these comments is the
        // one where it is false.
        boolean flag = AmpController.controlFlag;
        controller.disableButtons();
        controller.setBusy(true);
        boolean modifiesAppliance = false;
        boolean allApplied = true;
        for(int i = 0; i < controller.panelPairs.size(); i++)
        {
            PanelTreePathPair panelTreePathPair = (PanelTreePathPair)controller.panelPairs.elementAt(i);
            InterfaceAmpPanel panel = panelTreePathPair.getPanel();
            if(flag)
                break;
            if(panel.isModified())
            {
                // This is ORed over every modified panel tried so far, so a single panel that
                // modifies the appliance is enough to bring in the reboot check.
                modifiesAppliance |= panel.doesModifyAppliance();
                if(!flag)
                {
                    // On the first failure the loop stops, so later panels are not applied, while
                    // earlier panels keep their applied changes.
                    if(!panel.onApply())
                    {
                        allApplied = false;
                        // Show the panel whose changes could not be applied
                        SwingUtilities.invokeLater(new AmpController$ApplyThread$SelectFailedPanel(this, panelTreePathPair));
                        if(!flag)
                            break;
                    }
                }
            }
        }

        // The reboot check runs only when every modified panel applied and at least one modifies
        // the appliance. A true result closes the window, even for Apply.
        if(!flag && modifiesAppliance && allApplied && controller.checkIfRebootRequired())
        {
            controller.closeAmp();
            if(!flag)
                return;
        }
        // After a full success, OK closes the window, while Apply falls through and keeps it open.
        if(!flag && allApplied && visible)
        {
            controller.closeAmp();
            if(!flag)
                return;
        }
        if(!flag)
        {
            // After a failure all buttons come back, Apply included, so the user can correct the
            // panel that was just selected and try again.
            if(!allApplied)
            {
                controller.enableButtons(true);
                controller.setBusy(false);
                if(!flag)
                    return;
            }
            // After a successful Apply nothing is pending, so Apply stays disabled until
            // setModified enables it again.
            if(!visible)
            {
                controller.enableButtons(false);
                if(flag)
                    controller.enableButtons(true);
            } else
            {
                controller.enableButtons(true);
            }
            controller.setBusy(false);
        }
    }

    AmpController$ApplyThread(AmpController controller, boolean visible)
    {
        this.controller = controller;
        this.visible = visible;
    }

    final boolean visible;
    final AmpController controller;
}
