package com.valtarex.avworks.nmm.common;

import com.valtarex.avworks.services.InterfaceAmpPanel;

class AmpController$13
    implements Runnable
{

    public void run()
    {
        boolean flag = AmpController.controlFlag;
        int i = 0;
        do
        {
            if(i >= controller.panelPairs.size())
                break;
			PanelTreePathPair panelTreePathPair = (PanelTreePathPair)controller.panelPairs.elementAt(i);
			InterfaceAmpPanel interfaceamppanel = panelTreePathPair.getPanel();
            if(flag)
                return;
            if(!flag)
            {
                if(interfaceamppanel != null)
                    interfaceamppanel.onDestroy();
                i++;
            }
        } while(!flag);
        JPanelAmpPanel jpanelamppanel = controller.dialog.getStatusPanel();
        if(flag || jpanelamppanel != null)
            controller.dialog.getStatusPanel().onDestroy();
    }

    AmpController$13(AmpController controller)
    {
        this.controller = controller;
    }

    final AmpController controller;
}
