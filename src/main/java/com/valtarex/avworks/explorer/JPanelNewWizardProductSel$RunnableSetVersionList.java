package com.valtarex.avworks.explorer;

import javax.swing.DefaultListModel;

class JPanelNewWizardProductSel$RunnableSetVersionList implements Runnable
{
    final JPanelNewWizardProductSel panel;
    private final String aversionList[];
    
    public void run()
    {
        DefaultListModel defaultlistmodel = (DefaultListModel)panel.jListVersions.getModel();
        defaultlistmodel.removeAllElements();
        for(int i = 0; i < aversionList.length; i++)
            defaultlistmodel.addElement(aversionList[i]);
        
        if(aversionList.length == 1)
            panel.jListVersions.setSelectedIndex(0);
    }
    
    JPanelNewWizardProductSel$RunnableSetVersionList(JPanelNewWizardProductSel panel, String as[])
    {
        this.panel = panel;
        aversionList = as;
    }
}
