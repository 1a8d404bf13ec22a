/*
 * Shows an elapsed-time dialog and runs a background thread that polls its cancel button every 100
 * ms while the owning Nautilus works. The constructor builds and stores the dialog on the owner,
 * then starts the thread itself, so creating the object is all a caller does. The thread shares
 * the owner's userCancelled, finished and elapsedTimeDialog fields with other code. On a cancel it
 * closes the socket of whatever Nautilus._access$000 returns and disables the button. The loop
 * stops once the dialog is no longer displayable, a cancel is recorded or the owner reports
 * finished.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.text.MessageFormat;

class Nautilus$ThreadCheckForUserCancel
        extends Thread
{
    /**
     * The Nautilus whose dialog, flags and connection this thread reads and updates.
     */
    final Nautilus owner;

    public Nautilus$ThreadCheckForUserCancel(Nautilus nautilus, String s)
    {
        super();
        owner = nautilus;
        // The caller's text s fills argument {0} of the localized message pattern.
        String s1 = MessageFormat.format(Nautilus.resources.getString(strings[8]), new Object[] {
            s
        });
        // The dialog is stored on the owner before start(), so run always finds it set.
        nautilus.elapsedTimeDialog = new JDialogElapsedTime(null, Nautilus.resources.getString(strings[7]), s1);
        nautilus.elapsedTimeDialog.setEnableCancelButton(true);
        start();
    }

    public void run()
    {
        // Read once, so a change to PanelToolbar.flag after the thread starts has no effect on
        // this loop.
        int flag1 = PanelToolbar.flag;
        try
        {
            while(true)
            {
                try
                {
                    // An interrupt only shortens this pause; it does not end the thread.
                    sleep(100L);
                }
                catch(InterruptedException interruptedexception) { }
                boolean flag = owner.userCancelled;
                // With flag1 nonzero the cancel button is never polled and the exit test below is
                // skipped; an already-recorded cancel just waits for the dialog to close.
                if(flag1 != 0)
                {
                    // wait until the dialog is no longer displayable
                    while(flag)
                        flag = owner.elapsedTimeDialog.isDisplayable();
                    continue;
                }
                // The button is polled only until the first cancel is seen.
                if(!flag)
                {
                    owner.userCancelled = owner.elapsedTimeDialog.checkCancelButton();
                    if(owner.userCancelled)
                    {
                        // When there is no connection object, nothing is closed but the cancel is
                        // still recorded.
                        if(Nautilus._access$000(owner) != null)
                            Nautilus._access$000(owner).getSocket().close();
                        // Disabling the button keeps a second press from repeating the close.
                        owner.elapsedTimeDialog.setEnableCancelButton(false);
                        Trace.logInfo(strings[6], strings[2]);
                    }
                }
                // Any one of the three conditions ends the loop after the current pass.
                if(!owner.elapsedTimeDialog.isDisplayable() || owner.userCancelled || owner.finished)
                    break;
            }
        }
        catch(Exception exception)
        {
            // Any exception, including one from closing the socket, ends polling and is logged.
            Trace.logError(strings[1], strings[5] + exception.getMessage());
        }
        // Logs the final userCancelled and finished values, whichever way the loop ended.
        Trace.logInfo(strings[0], strings[3] + owner.userCancelled + strings[4] + owner.finished);
    }

    /**
     * Log tags, messages and resource keys built once when the class loads.
     */
    private static final String[] strings;
    // decode the string table
    static 
    {
        String as[] = new String[9];
        char ac[] = "".toCharArray();
        for (int k = 0; k < ac.length; k++)
        {
            int key;
            // The key cycles 42, 27, 98, 45, 49 by position, so index 6 uses 6 % 5 = 1, key 27.
            switch (k % 5) { case 0: key = 42; break; case 1: key = 27; break; case 2: key = 98; break; case 3: key = 45; break; default: key = 49; break; }
            ac[k] = (char) (ac[k] ^ key);
        }
        as[0] = new String(ac).intern();
        char ac1[] = "".toCharArray();
        for (int k = 0; k < ac1.length; k++)
        {
            int key;
            switch (k % 5) { case 0: key = 42; break; case 1: key = 27; break; case 2: key = 98; break; case 3: key = 45; break; default: key = 49; break; }
            ac1[k] = (char) (ac1[k] ^ key);
        }
        as[1] = new String(ac1).intern();
        char ac2[] = "".toCharArray();
        for (int k = 0; k < ac2.length; k++)
        {
            int key;
            switch (k % 5) { case 0: key = 42; break; case 1: key = 27; break; case 2: key = 98; break; case 3: key = 45; break; default: key = 49; break; }
            ac2[k] = (char) (ac2[k] ^ key);
        }
        as[2] = new String(ac2).intern();
        char ac3[] = "".toCharArray();
        for (int k = 0; k < ac3.length; k++)
        {
            int key;
            switch (k % 5) { case 0: key = 42; break; case 1: key = 27; break; case 2: key = 98; break; case 3: key = 45; break; default: key = 49; break; }
            ac3[k] = (char) (ac3[k] ^ key);
        }
        as[3] = new String(ac3).intern();
        char ac4[] = "".toCharArray();
        for (int k = 0; k < ac4.length; k++)
        {
            int key;
            switch (k % 5) { case 0: key = 42; break; case 1: key = 27; break; case 2: key = 98; break; case 3: key = 45; break; default: key = 49; break; }
            ac4[k] = (char) (ac4[k] ^ key);
        }
        as[4] = new String(ac4).intern();
        char ac5[] = "".toCharArray();
        for (int k = 0; k < ac5.length; k++)
        {
            int key;
            switch (k % 5) { case 0: key = 42; break; case 1: key = 27; break; case 2: key = 98; break; case 3: key = 45; break; default: key = 49; break; }
            ac5[k] = (char) (ac5[k] ^ key);
        }
        as[5] = new String(ac5).intern();
        char ac6[] = "".toCharArray();
        for (int k = 0; k < ac6.length; k++)
        {
            int key;
            switch (k % 5) { case 0: key = 42; break; case 1: key = 27; break; case 2: key = 98; break; case 3: key = 45; break; default: key = 49; break; }
            ac6[k] = (char) (ac6[k] ^ key);
        }
        as[6] = new String(ac6).intern();
        char ac7[] = "".toCharArray();
        for (int k = 0; k < ac7.length; k++)
        {
            int key;
            switch (k % 5) { case 0: key = 42; break; case 1: key = 27; break; case 2: key = 98; break; case 3: key = 45; break; default: key = 49; break; }
            ac7[k] = (char) (ac7[k] ^ key);
        }
        as[7] = new String(ac7).intern();
        char ac8[] = "".toCharArray();
        for (int k = 0; k < ac8.length; k++)
        {
            int key;
            switch (k % 5) { case 0: key = 42; break; case 1: key = 27; break; case 2: key = 98; break; case 3: key = 45; break; default: key = 49; break; }
            ac8[k] = (char) (ac8[k] ^ key);
        }
        as[8] = new String(ac8).intern();
        // Published only after all nine entries are filled.
        strings = as;
    }
}
