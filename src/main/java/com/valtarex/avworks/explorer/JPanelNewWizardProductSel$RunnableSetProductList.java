package com.valtarex.avworks.explorer;

import javax.swing.DefaultListModel;

class JPanelNewWizardProductSel$RunnableSetProductList implements Runnable
{
    final JPanelNewWizardProductSel panel;
    private final String aproductList[];
    
    public void run()
    {
        DefaultListModel defaultlistmodel = (DefaultListModel)panel.jListProducts.getModel();
        defaultlistmodel.removeAllElements();
        for(int i = 0; i < aproductList.length; i++)
            defaultlistmodel.addElement(aproductList[i]);
        
        if(aproductList.length == 1)
            panel.jListProducts.setSelectedIndex(0);
    }
    
    JPanelNewWizardProductSel$RunnableSetProductList(JPanelNewWizardProductSel panel, String as[])
    {
        this.panel = panel;
        aproductList = as;
    }
}
