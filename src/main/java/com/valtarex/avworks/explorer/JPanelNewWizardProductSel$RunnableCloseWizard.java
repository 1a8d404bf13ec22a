/*
 * Closes the panel's wizard, then logs the message given at construction under a class-level tag
 * and shows it in a message dialog with no parent component.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.Message;

class JPanelNewWizardProductSel$RunnableCloseWizard implements Runnable
{
    final JPanelNewWizardProductSel panel;
    private final String message;
    private static final String logTag;
    
    // Decodes the XOR-masked text constant
    static
    {
        // Each character is XORed with a key picked by its position modulo 5. For example,
        // positions 4 and 9 both use 87.
        char ac[] = "".toCharArray();
        for(int i = 0; i < ac.length; i++)
        {
            int key;
            switch(i % 5)
            {
            case 0:
                key = 106;
                break;
            case 1:
                key = 104;
                break;
            case 2:
                key = 19;
                break;
            case 3:
                key = 93;
                break;
            default:
                key = 87;
                break;
            }
            ac[i] = (char)(ac[i] ^ key);
        }
        logTag = new String(ac).intern();
    }
    
    public void run()
    {
        // Closing comes first, so the dialog is shown only after the wizard has been asked to
        // close.
        panel.wizard.closeWizard(true);
        Trace.logError(logTag, message);
        Message.show(null, message);
    }
    
    JPanelNewWizardProductSel$RunnableCloseWizard(JPanelNewWizardProductSel panel, String message)
    {
        this.panel = panel;
        this.message = message;
    }
}
