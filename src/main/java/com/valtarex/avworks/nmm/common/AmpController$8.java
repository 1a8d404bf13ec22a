package com.valtarex.avworks.nmm.common;

import com.valtarex.avworks.services.InterfaceAmpPanel;

import javax.swing.SwingUtilities;

class AmpController$8 extends Thread
{

    public void run()
    {
        boolean flag = AmpController.controlFlag;
        controller.disableButtons();
        controller.setBusy(true);
        boolean flag1 = false;
        boolean flag2 = true;
        for(int i = 0; i < controller.panelPairs.size(); i++)
        {
            PanelTreePathPair panelTreePathPair = (PanelTreePathPair)controller.panelPairs.elementAt(i);
            InterfaceAmpPanel interfaceamppanel = panelTreePathPair.getPanel();
            if(flag)
                break;
            if(interfaceamppanel.isModified())
            {
                flag1 |= interfaceamppanel.doesModifyAppliance();
                if(!flag)
                {
                    if(!interfaceamppanel.onApply())
                    {
                        flag2 = false;
                        // Show the panel whose changes could not be applied
                        SwingUtilities.invokeLater(new AmpController$8$1(this, panelTreePathPair));
                        if(!flag)
                            break;
                    }
                }
            }
        }

        if(!flag && flag1 && flag2 && controller.checkIfRebootRequired())
        {
            controller.closeAmp();
            if(!flag)
                return;
        }
        if(!flag && flag2 && visible)
        {
            controller.closeAmp();
            if(!flag)
                return;
        }
        if(!flag)
        {
            if(!flag2)
            {
                controller.enableButtons(true);
                controller.setBusy(false);
                if(!flag)
                    return;
            }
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

    AmpController$8(AmpController controller, boolean flag)
    {
        this.controller = controller;
        visible = flag;
    }

    final boolean visible;
    final AmpController controller;
}
