/*
 * Thread started by closeAmp that unregisters the controller as session observer and then closes
 * the session. This keeps those calls off the caller's thread. Any exception is logged and not
 * rethrown.
 */
package com.valtarex.avworks.nmm.common;

import com.valtarex.lib.debug.Trace;

class AmpController$SessionCloseThread extends Thread
{

    public void run()
    {
        try
        {
            // The observer is removed first, so a notification raised while the session closes no
            // longer reaches update(), which would show a message and call closeAmp again.
            controller.sessionManager.removeSessionObserver(controller);
            controller.sessionManager.closeAsmpSession();
        }
        catch(Exception exception)
        {
            Trace.logError(STRINGS[1], STRINGS[0], exception);
        }
    }

    AmpController$SessionCloseThread(AmpController controller)
    {
        this.controller = controller;
    }

    // Decodes an obfuscated string constant
    private static String decode(String s)
    {
        // Each character is XORed with one of five fixed masks, chosen by its index modulo 5.
        // Running the output through again returns the input, and the result is interned.
        char[] chars = s.toCharArray();
        for(int i = 0; i < chars.length; i++)
        {
            int mask;
            switch(i % 5)
            {
            case 0:
                mask = 20;
                break;
            case 1:
                mask = 26;
                break;
            case 2:
                mask = 47;
                break;
            case 3:
                mask = 126;
                break;
            default:
                mask = 2;
                break;
            }
            chars[i] = (char)(chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    final AmpController controller;
    /**
     * These are built once at class load; index 1 is passed as the log context and index 0 as the
     * message.
     */
    private static final String STRINGS[] = {
        decode(""), decode("")
    };
}
