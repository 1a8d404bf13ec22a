/*
 * Hides the wizard dialog of a JPanelNewWizardProductSel after writing a trace entry.
 * launchNmmNewApplianceWizard runs it through SwingUtilities.invokeAndWait, so the dialog is
 * already hidden when the NMM's own wizard starts.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.lib.debug.Trace;

class JPanelNewWizardProductSel$RunnableHideWizard implements Runnable
{
    final JPanelNewWizardProductSel panel;
    /**
     * Trace texts, filled once by the static block below; run passes elements 0 and 1 to
     * Trace.logInfo.
     */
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
                // The key depends only on the character's position modulo 5, so the same five keys
                // repeat along each string.
                switch(i % 5)
                {
                case 0:
                    key = 72;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 72;
                    break;
                case 3:
                    key = 100;
                    break;
                default:
                    key = 25;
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
        Trace.logInfo(strings[0], strings[1]);
        panel.wizard.setVisible(false);
    }
    
    JPanelNewWizardProductSel$RunnableHideWizard(JPanelNewWizardProductSel panel)
    {
        this.panel = panel;
    }
}
