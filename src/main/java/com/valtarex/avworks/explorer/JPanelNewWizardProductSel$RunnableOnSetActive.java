/*
 * Runs on a new thread each time the product page becomes active. It sets the wizard buttons,
 * reads the products that can be added and hands their names to the panel, whose setters queue the
 * list-model updates on the event thread. It then shows or hides the product list depending on the
 * count. When exactly one product with exactly one version remains, no choice is left, so it
 * launches the NMM wizard directly: if nothing was added, the wizard shows page 1, otherwise the
 * wizard closes.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.lib.debug.Trace;

class JPanelNewWizardProductSel$RunnableOnSetActive implements Runnable
{
    final JPanelNewWizardProductSel panel;
    private static final String strings[];
    
    // Decodes the XOR-masked text constants
    static
    {
        String as[] = { "", "" };
        for(int n = 0; n < as.length; n++)
        {
            char ac[] = as[n].toCharArray();
            for(int i = 0; i < ac.length; i++)
            {
                int key;
                switch(i % 5)
                {
                case 0:
                    key = 4;
                    break;
                case 1:
                    key = 92;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 116;
                    break;
                default:
                    key = 17;
                    break;
                }
                ac[i] = (char)(ac[i] ^ key);
            }
            as[n] = new String(ac).intern();
        }
        strings = as;
    }
    
    public void run()
    {
        panel.wizard.setWizardButtons(11);
        panel.wizard.setDefaultButton(2);
        String productList[] = panel.getProductList();
        panel.setProductList(productList);
        // With several products the user must choose, so the list and its label are shown. The
        // layout is then redone so the visibility change takes effect at once.
        if(productList.length > 1)
        {
            panel.jLabelProducts.setVisible(true);
            panel.jListProducts.setVisible(true);
            panel.jScrollPaneProducts.setVisible(true);
            panel.contentPanel.getLayout().layoutContainer(panel.contentPanel);
            return;
        }
        // No products, for example when ProductsDb.getProducts failed and getProductList returned
        // an empty array: the page is left as it is.
        if(productList.length != 1)
            return;
        panel.jLabelProducts.setVisible(false);
        panel.jScrollPaneProducts.setVisible(false);
        panel.jListProducts.setVisible(false);
        panel.contentPanel.getLayout().layoutContainer(panel.contentPanel);
        String product = productList[0];
        String versionList[] = panel.getVersionList(product);
        panel.setVersionList(versionList);
        // With several versions nothing more happens here; the user picks one and onNext does the
        // launch.
        if(versionList.length == 1)
        {
            String version = versionList[0];
            // false when no cached entry matches, the NMM wizard added nothing or it failed.
            if(!panel.launchNmmNewApplianceWizard(product, version))
                panel.wizard.showPage(1);
            else
            {
                Trace.logInfo(strings[1], strings[0]);
                panel.wizard.closeWizard(true);
            }
        }
    }
    
    JPanelNewWizardProductSel$RunnableOnSetActive(JPanelNewWizardProductSel panel)
    {
        this.panel = panel;
    }
}
