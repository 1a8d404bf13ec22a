/*
 * Thread that marks the AVR controller busy and opens the RIP firmware upgrade dialog for it. Once
 * setVisible returns, it clears the busy mark. On any exception it logs the error under the two
 * lookup strings, shows the exception message over the controller's main frame and clears the busy
 * mark, so the controller is not left busy on either path. The lookup table is built once in the
 * static block by decrypt.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.Message;

class AmpControllerAvr$ThreadOpenRipFirmwareDialog extends Thread
{
    final AmpControllerAvr controller;
    private static final String lookupStrings[];
    
    
    static 
    {
        String decryptedStrings[] = new String[2];
        
        for (int i = 0; i < decryptedStrings.length; i++)
        {
            // Each of the two entries is passed through decrypt separately.
            decryptedStrings[i] = decrypt("");
        }
        
        lookupStrings = decryptedStrings;
    }
    
    /**
     * XORs each character with a key chosen by its position modulo 5 (0x30, 0x2e, 0x0e, 0x47,
     * 0x55) and interns the result; for example, position 6 gives 6 % 5 = 1 and key 0x2e.
     */
    private static String decrypt(String string)
    {
        char charArray[] = string.toCharArray();
        int arrayLength = charArray.length;
        
        for (int j = 0; j < arrayLength; j++)
        {
            char c1 = charArray[j];
            
            switch (j % 5)
            {
                case 0: 
                    c1 ^= 0x30;
                    break;
    
                case 1: 
                    c1 ^= 0x2e;
                    break;
    
                case 2: 
                    c1 ^= 0xe;
                    break;
    
                case 3: 
                    c1 ^= 0x47;
                    break;
    
                default: 
                    c1 ^= 0x55;
                    break;
            }
            
            charArray[j] = c1;
        } 

        return new String(charArray).intern();
    }
    
    AmpControllerAvr$ThreadOpenRipFirmwareDialog(AmpControllerAvr controller)
    {
        super();
        this.controller = controller;
    }

    @Override
    public void run()
    {
        try
        {
            controller.setBusy(true);

            new JDialogToolsUpgradeRipFirmware(controller).setVisible(true);
            // This runs only after setVisible returns without throwing.
            controller.setBusy(false);
        }
        catch (Exception exception)
        {
            // Entry 1 is passed first and entry 0 second to Trace.logError.
            Trace.logError(lookupStrings[1],
                    lookupStrings[0], exception);

            Message.show(controller.getMainFrame(), exception.getMessage());

            controller.setBusy(false);
        }
    }
}
