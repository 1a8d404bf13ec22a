/*
 * Replaces the product list model's contents with the given names in order; setProductList queues
 * it on the event thread.
 */
package com.valtarex.avworks.explorer;

import javax.swing.DefaultListModel;

class JPanelNewWizardProductSel$RunnableSetProductList implements Runnable
{
    final JPanelNewWizardProductSel panel;
    private final String productList[];
    
    public void run()
    {
        DefaultListModel model = (DefaultListModel)panel.jListProducts.getModel();
        model.removeAllElements();
        for(int i = 0; i < productList.length; i++)
            model.addElement(productList[i]);
        
        // Selecting the only entry fires the product listener, which then fills the version list
        // for it.
        if(productList.length == 1)
            panel.jListProducts.setSelectedIndex(0);
    }
    
    JPanelNewWizardProductSel$RunnableSetProductList(JPanelNewWizardProductSel panel, String products[])
    {
        this.panel = panel;
        productList = products;
    }
}
