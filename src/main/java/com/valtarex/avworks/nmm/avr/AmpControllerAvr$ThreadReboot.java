/*
 * Thread that marks the AVR controller busy, sets one object over its ASMP connection to the
 * integer 2 through AvrSnmpHelper, and then closes the controller's AMP. On any exception it shows
 * a localized failure text followed by the exception message and clears the busy mark. The object
 * name and the resource key come from the lookup table, which the static block builds once with
 * decrypt.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.lib.gui.dialogs.Message;

import java.text.MessageFormat;

class AmpControllerAvr$ThreadReboot extends Thread
{
    final AmpControllerAvr controller;
    private static final String lookupStrings[];
    
    static 
    {
        String decryptedStrings[] = new String[2];
        
        for (int i = 0; i < decryptedStrings.length; i++)
        {
            decryptedStrings[i] = decrypt("");
        }
        
        lookupStrings = decryptedStrings;
    }
    
    /**
     * XORs each character with a key chosen by its position modulo 5 (0x27, 0x13, 0x3d, 0x7d,
     * 0x74) and interns the result; for example, position 3 gives key 0x7d.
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
                    c1 ^= 0x27;
                    break;
    
                case 1: 
                    c1 ^= 0x13;
                    break;
    
                case 2: 
                    c1 ^= 0x3d;
                    break;
    
                case 3: 
                    c1 ^= 0x7d;
                    break;
    
                default: 
                    c1 ^= 0x74;
                    break;
            }
            
            charArray[j] = c1;
        } 

        return new String(charArray).intern();
    }
    
    AmpControllerAvr$ThreadReboot(AmpControllerAvr controller)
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

            // The keys and values are parallel arrays: the value at index i is written to the key
            // at index i.
            Object[] snmpKeys = new Object[]
            { lookupStrings[1]};
            
            Integer commandValue = new Integer(2);
            Object[] snmpValues = new Object[]
            { commandValue
            };

            AvrSnmpHelper.set(controller.getAsmpConnection(), snmpKeys, 
                    snmpValues);
            // closeAmp runs only if the set call returned without throwing.
            controller.closeAmp();
        }
        catch (Exception e)
        {
            // The resource string named by entry 0 is formatted with the shared
            // AmpController.messageArgs.
            String failureText = MessageFormat.format(AmpControllerAvr.resourceManager
                    .getString(lookupStrings[0]),
                    AmpController.messageArgs);

            // If the exception has no message, string concatenation appends the text "null".
            Message.show(controller.getMainFrame(), failureText + " " + e.getMessage());

            controller.setBusy(false);
        }
    }
}
