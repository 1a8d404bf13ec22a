/*
 * Runs an external command from a path and argument string and logs whether it succeeded, counting
 * exit code 0 as success and also 1 when the wait flag is set. If running it throws, it logs the
 * path, arguments and error text and shows a dialog that wraps the argument string between two
 * resource texts.
 */
package com.valtarex.lib.gui;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.ExecuteCmd;

class LaunchBrowser$1 implements Runnable
{
    private final String path;

    private final String args;

    /**
     * Used only to decide whether exit code 1 counts as success.
     */
    private final boolean wait;

    LaunchBrowser$1(String s, String s1, boolean z)
    {
        path = s;
        args = s1;
        wait = z;
    }

    public void run()
    {
        try
        {
            int iExitCode;

            iExitCode = ExecuteCmd
                    .execute(path, args, false, true);
            // With wait set, exit code 1 takes the first branch; without it, exit code 1 falls to
            // the else branch.
            if ((iExitCode == 0) || (wait && (iExitCode == 1)))
                Trace
                        .logInfo(
                                decodeString(""),
                                decodeString("") + path);
            else
                Trace
                        .logInfo(
                                decodeString(""),
                                decodeString("") + path);
            return;
        }
        catch (Exception e)
        {
            Trace
                    .logInfo(
                            decodeString(""),
                            decodeString("") + path + decodeString("") + args + " "
                                    + e.getMessage());
            String strContentMsg = LaunchBrowser.resources
                    .getString(decodeString(""));
            String strLinuxDisclaimers = LaunchBrowser.resources
                    .getString(decodeString(""));
            Message.show(null, strContentMsg + args + strLinuxDisclaimers);
        }
    }

    /**
     * XORs each character with the key character at index modulo 5, so index 7 uses key[2];
     * applying it twice restores the input.
     */
    private static String decodeString(String source)
    {
        char[] array = source.toCharArray();
        char[] key = { 'Y', ';', '\34', 'c', 'm' };
        for (int i = 0; i < array.length; i++)
            array[i] ^= key[i % key.length];
        return new String(array);
    }
}
