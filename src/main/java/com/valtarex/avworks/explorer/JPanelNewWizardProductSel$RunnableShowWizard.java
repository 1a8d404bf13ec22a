/*
 * Makes the wizard dialog visible again, with a trace entry before and after.
 * launchNmmNewApplianceWizard queues it in a finally block, so the dialog reappears whether the
 * NMM wizard returns normally or throws.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.lib.debug.Trace;

class JPanelNewWizardProductSel$RunnableShowWizard implements Runnable
{
    final JPanelNewWizardProductSel panel;
    /**
     * Four trace texts filled by the static block; run logs elements 2 and 0 before showing the
     * dialog, and 3 and 1 after.
     */
    private static final String strings[];
    
    // Decodes the XOR-masked text constants
    static
    {
        String as[] = { "", "", "", "" };
        for(int n = 0; n < as.length; n++)
        {
            char ac[] = as[n].toCharArray();
            for(int i = 0; i < ac.length; i++)
            {
                int key;
                // The key cycles with the character's position modulo 5.
                switch(i % 5)
                {
                case 0:
                    key = 117;
                    break;
                case 1:
                    key = 127;
                    break;
                case 2:
                    key = 10;
                    break;
                case 3:
                    key = 70;
                    break;
                default:
                    key = 14;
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
        Trace.logInfo(strings[2], strings[0]);
        panel.wizard.setVisible(true);
        Trace.logInfo(strings[3], strings[1]);
    }
    
    JPanelNewWizardProductSel$RunnableShowWizard(JPanelNewWizardProductSel panel)
    {
        this.panel = panel;
    }
}
