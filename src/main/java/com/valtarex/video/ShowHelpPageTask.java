/*
 * Opens a help page in a browser: run loads a resource bundle, looks up the stored page key in it
 * and passes the result to LaunchBrowserHelp. Each of the two steps logs and absorbs its own
 * exceptions, so no Exception escapes run.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.LaunchBrowserHelp;

import java.util.ResourceBundle;

final class ShowHelpPageTask implements Runnable
{
    final String pageKey;
    private static final String[] encodedStrings = { decodeChars(stringToChars("")), decodeChars(stringToChars("")),
                                                     decodeChars(stringToChars("")), decodeChars(stringToChars("")),
                                                     decodeChars(stringToChars("")), decodeChars(stringToChars("")),
                                                     decodeChars(stringToChars("")), decodeChars(stringToChars("")),
                                                     decodeChars(stringToChars("")) };
    
    /**
     * The key is resolved against the bundle only when run executes, not here.
     */
    ShowHelpPageTask(String key)
    {
        pageKey = key;
    }

    public void run()
    {
        ResourceBundle resourceBundle = null;
        try
        {
        	Trace.logInfo(encodedStrings[7], encodedStrings[8]);
            resourceBundle = ResourceBundle.getBundle(encodedStrings[3]); 
        	Trace.logInfo(encodedStrings[2], encodedStrings[0]); 
        }
        catch(Exception exception)
        {
        	// On failure resourceBundle stays null, so the lookup below throws
        	// NullPointerException, which the second catch logs, and no page opens.
        	Trace.logError(encodedStrings[6], encodedStrings[4]); 
        }
    	try
    	{                                                                            
    		// getString throws MissingResourceException when the key is absent, and that case also
    		// ends in the logged error.
    		LaunchBrowserHelp.showPage(resourceBundle.getString(pageKey));   
    	}
    	catch(Exception exception)           
    	{
    		Trace.logError(encodedStrings[5], encodedStrings[1], exception); 
            }  

    }
    
    private static char[] stringToChars(String text) {
        char[] c = text.toCharArray();
        if (c.length < 2) {
            c[0] ^= 0x25;
        }
        return c;
    }
    
    private static String decodeChars(char[] c) {
        for(int i = 0, len = c.length; i < len; ++i) {
            c[i] ^= ((i % 5) == 4 ? 0x25 : 
                ((i % 5) == 0 ? 0x9 : 
                ((i % 5) == 1 ? 0x11 :
                ((i % 5) == 2 ? 0x53 : 
                ((i % 5) == 3 ? 0x1 : 0x25)))));
        }
        return (new String(c)).intern();
    }
}
