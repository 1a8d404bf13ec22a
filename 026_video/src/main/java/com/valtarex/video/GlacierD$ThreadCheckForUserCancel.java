/*
 * Watches an elapsed-time dialog from its own thread and turns a press of its cancel button into a
 * cancel of the owner's work. The constructor builds the dialog with the IP address in its
 * message, stores it in the owner and only then starts the thread, so the dialog exists before run
 * reads it. The thread polls every 100 ms and shares the owner's cancelRequested, finished and
 * elapsedDialog fields with other code.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.text.MessageFormat;

class GlacierD$ThreadCheckForUserCancel extends Thread
{
    private final GlacierD owner;

    public GlacierD$ThreadCheckForUserCancel(GlacierD owner, String strIpAddress)
    {
        this.owner = owner;
        Object[] objArgs = {strIpAddress};
        String strMessage = MessageFormat.format(GlacierD.resourceManager.getString(decodeString("")), objArgs);
        this.owner.elapsedDialog = new JDialogElapsedTime(null, GlacierD.resourceManager.getString(decodeString("")), strMessage);
        this.owner.elapsedDialog.setEnableCancelButton(true);
        start();
    }

    @Override
    public void run()
    {
        while(true)
        {
            try
            {
                try
                {
                    // An interrupt only ends the sleep early; polling goes on.
                    sleep(100L);
                }
                catch (InterruptedException ie)
                {
                }

                // Once cancelRequested is set, whether by this thread or elsewhere, the button is
                // no longer read.
                if(!this.owner.cancelRequested)
                {
                    this.owner.cancelRequested = this.owner.elapsedDialog.checkCancelButton();

                    if(this.owner.cancelRequested)
                    {
                        if(this.owner.getClient() != null)
                        {
                            // Closing the client's socket makes any thread blocked on it fail with
                            // an exception, which ends that connection's work.
                            this.owner.getClient().getSocket().close();
                        }

                        // Disabled so that a second press has no effect.
                        this.owner.elapsedDialog.setEnableCancelButton(false);

                        Trace.logInfo(decodeString(""),
                                decodeString(""));
                    }
                }

                // stop polling once the dialog is gone, the user cancelled or the work is done
                if(!this.owner.elapsedDialog.isDisplayable() || this.owner.cancelRequested || this.owner.finished)
                {
                    break;
                }
            }
            catch(Exception err)
            {
                // Any exception is logged with its message and ends polling.
                Trace.logError(decodeString(""), new StringBuffer().append(decodeString("")).append(err.getMessage()).toString());

                break;
            }
        }

        // Logs the final cancel and finished states, whichever way the loop ended.
        Trace.logInfo(decodeString(""),
                new StringBuffer().append(decodeString("")).append(this.owner.cancelRequested).
                append(decodeString("")).append(this.owner.finished).toString());
    }

    private static String decodeString(String str)
    {
        char[] chars = str.toCharArray();
        for (int i = 0, size = chars.length; i < size;) {
            int key;
            switch (i % 5) {
                case 0: key = 107;
                    break;
                case 1: key = 64;
                    break;
                case 2: key = 44;
                    break;
                case 3: key = 86;
                    break;
                default: key = 116;

            }
            // XORs each character with one of five keys picked by index mod 5.
            chars[i] = (char)(chars[i++] ^ key);
        }
        return new String(chars);
    }

}
