/*
 * Opens a location in a browser by choosing a launch command and running it on a separate thread.
 * The public calls first reject an empty location. They then use a command from a system property
 * if one is set. Otherwise they branch on the OS name read at class load: one branch asks
 * Win32Library for the default browser, and the other picks a fixed argument list by OS prefix.
 * Every path ends in launchBrowserImpl.
 */
package com.valtarex.lib.gui;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionFileNotFound;
import com.valtarex.lib.exceptions.ExceptionFileNotReadable;
import com.valtarex.lib.exceptions.ExceptionNotAFile;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.win32.Win32Library;

import java.io.File;

public class LaunchBrowser
{
    // Strings are stored XOR-encoded and decoded when the class is loaded.
    private static final String stringTable[] = {
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode("")
    };

	static ResourceManager resourceManager = ResourceManager.getManager(decode(""));
    private static String osName = System.getProperty(decode(""));

    /**
     * launchDefaultBrowserOnUnix picks one of these by osName prefix, and fallbackArgs applies
     * when no prefix matches.
     */
    private final static String[] secondaryOsArgs      = new String[] { decode(""), decode("") };
    private final static String[] tertiaryOsArgs       = new String[] { decode(""), decode(""), decode(""), decode("") };
    private final static String[] primaryOsArgs        = new String[] { decode(""), decode("") };
    private final static String[] fallbackArgs         = new String[] { decode("") };

    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            // The key cycles through five values by character position. For example, index 7 gives
            // 7 % 5 = 2 and key 42. XOR with the same key undoes itself, so one routine both
            // encodes and decodes.
            switch (i % 5)
            {
                case 0:
                    key = 30;
                    break;
                case 1:
                    key = 50;
                    break;
                case 2:
                    key = 42;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 86;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    //*****************************
    // public API
    //*****************************
    
    private static String getDefaultErrorMessage(String htmlLocation)
    {
        // The location is placed between two resource strings looked up by the table entries at
        // indexes 9 and 8.
        return  resourceManager.getString(stringTable[9]) + htmlLocation + resourceManager.getString(stringTable[8]);
    }

    public static void launchDefaultBrowser(String htmlLocation) throws ExceptionRequestFailed, ExceptionFileNotFound,
    ExceptionNotAFile, ExceptionFileNotReadable
    {
    	String errorMsg = getDefaultErrorMessage(htmlLocation);
        launchDefaultBrowser(htmlLocation, errorMsg);
    }
    public static void launchDefaultBrowser(String htmlLocation, String errorMessage) throws ExceptionRequestFailed, ExceptionFileNotFound,
                ExceptionNotAFile, ExceptionFileNotReadable
    {
        // This check lets the Windows branch call charAt(0) without failing on an empty string.
        if (htmlLocation == null || htmlLocation.length() == 0)
        {
            throw new ExceptionRequestFailed(stringTable[12]);
        }

        String command = System.getProperty(stringTable[11]);
        // A non-empty property bypasses OS detection, and the caller's errorMessage is replaced by
        // the default message.
        if (command != null && command.length() > 0)
        {
            launchBrowser(htmlLocation, command);
            return;
        }

        if (osName.startsWith(stringTable[10]))
        {
            launchDefaultBrowserOnWindows(htmlLocation, errorMessage);
        }
        else
        {
            launchDefaultBrowserOnUnix(htmlLocation, errorMessage);
        }
    }

    private static void launchDefaultBrowserOnWindows(String htmlLocation, String errorMessage) throws ExceptionRequestFailed, ExceptionFileNotFound,
            ExceptionNotAFile, ExceptionFileNotReadable
    {
    	String htmlLoc = htmlLocation;
        String browserExe = "";
        try
        {
            // If the lookup fails, the error is only logged and browserExe stays empty, so the
            // fixed command at index 18 runs with the location unquoted.
            browserExe = new Win32Library().getDefaultBrowser();
        }
        catch (ExceptionRequestFailed e)
        {
            Trace.logError(stringTable[13], stringTable[16] + e.getMessage());
        }
        if (browserExe.length() != 0)
        {
            // Quote the location unless it already starts with a quote.
            if (htmlLoc.charAt(0) != '"')
            {
                htmlLoc = '"' + htmlLoc + '"';
            }
        }
        else
        {
            browserExe = stringTable[18];
        }

        Trace.logInfo(stringTable[17], stringTable[15] + browserExe + stringTable[14] + htmlLoc + "");
        launchBrowser(htmlLoc, browserExe, errorMessage);
    }

    private static void launchDefaultBrowserOnUnix(String htmlLocation, String errorMessage) throws ExceptionRequestFailed, ExceptionFileNotFound,
            ExceptionNotAFile, ExceptionFileNotReadable
    {
    	// Prefixes are tested in the order 2, 5, 3, so an OS name that matches several uses the
    	// first match.
    	String[] cmdArgs = (osName.startsWith(stringTable[2]) ? primaryOsArgs : (osName.startsWith(stringTable[5]) ? secondaryOsArgs
                : (osName.startsWith(stringTable[3]) ? tertiaryOsArgs : fallbackArgs)));

        Trace.logInfo(stringTable[7], htmlLocation);

        // replace all spaces in the location
        String escape = stringTable[6];
        // replaceAll treats " " as a regex and escape as a replacement string, so a backslash or
        // dollar sign in escape would be interpreted rather than copied.
        htmlLocation = htmlLocation.replaceAll(" ", escape);

        Trace.logInfo(stringTable[4], htmlLocation);

        launchBrowserImpl(htmlLocation, cmdArgs, errorMessage);
    }

    public static void launchBrowser(String htmlLocation, String preferredBrowser) throws ExceptionRequestFailed, ExceptionFileNotFound,
                ExceptionNotAFile, ExceptionFileNotReadable
    {
        // The location is not checked here; a single-element command array is passed with the
        // default error message.
        launchBrowserImpl(htmlLocation, new String[] { preferredBrowser }, getDefaultErrorMessage(htmlLocation));
    }
    public static void launchBrowser(String htmlLocation, String preferredBrowser, String errorMessage) throws ExceptionRequestFailed, ExceptionFileNotFound,
                ExceptionNotAFile, ExceptionFileNotReadable
    {
        launchBrowserImpl(htmlLocation, new String[] { preferredBrowser }, errorMessage);
    }



    //*****************************
    // private non-interface methods
    //*****************************


    private static void launchBrowserImpl(String htmlLocation, String[] browserArgs, String errorMessage) throws ExceptionRequestFailed, ExceptionFileNotFound,
            ExceptionNotAFile, ExceptionFileNotReadable
    {
        if (browserArgs != null && browserArgs.length > 0)
        {
            // start returns at once. Runnable.run cannot throw checked exceptions, so failures
            // inside the thread never surface through these throws clauses.
            Thread browserThread = new Thread(new DeferredBlockingExec(browserArgs, htmlLocation, errorMessage), stringTable[1]);
            browserThread.start();
        }
        else
        {
            // A null or empty array means there is no command to run, and this is reported as
            // file-not-found with an empty path.
            throw new ExceptionFileNotFound(stringTable[0], new File(""));
        }
    }
}
