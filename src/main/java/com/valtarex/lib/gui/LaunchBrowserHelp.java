/*
 * Turns a help page path into a browser URL and opens it in the default browser, showing a message
 * through the shared resource manager when the page is missing or the launch fails. showPage calls
 * pageToURLStr, which checks that the file exists, retries with the locale language substituted in
 * the path when the default language differs from one table entry, and builds the URL from the
 * absolute, slash-separated path. The static skipChecks flag is shared state: when set,
 * pageToURLStr shows a message and returns null, and showPage skips its own null check. Log and
 * message keys come from the strings table, which is decoded when the class loads.
 */
package com.valtarex.lib.gui;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.ResourceManager;

import java.io.File;
import java.util.Locale;

public class LaunchBrowserHelp
{

    /**
     * Assigned in the static initializer; every user-visible message below is looked up through
     * it.
     */
    static ResourceManager resourceManager;
	/**
	 * Public and also read by ShowDuplicateApp_Skel; pageToURLStr flips it after each successful
	 * conversion while JDialogCentered.enabledFlag is set, so consecutive calls alternate between
	 * the two modes.
	 */
	public static boolean skipChecks;

	/**
     * returns a URL string that can be used to bring up a html help page in a web browser.
     */
    public static String pageToURLStr( String pageIn )
    {
        String urlStr = null;
        String pageOut;
        File file, fileZh;
        String language = null;

		// In this mode no file check happens and the caller always gets null.
		if( skipChecks )
		{
			Message.show( null, pageIn+resourceManager.getString( LaunchBrowserHelp.strings[19] ) );
			return null;
		}

		// For null or empty input, a resource string replaces pageIn only to build the message;
		// the method still returns null.
		if( (pageIn == null) || (pageIn.length() == 0) )
        {
			Trace.logInfo( LaunchBrowserHelp.strings[12], LaunchBrowserHelp.strings[24] + pageIn );
            pageIn = resourceManager.getString( LaunchBrowserHelp.strings[13] );
            Message.show( null, pageIn+resourceManager.getString( LaunchBrowserHelp.strings[19] ) );
            return null;
        }

        // pageIn may exist, in which case continue,
        // otherwise look for pageIn with the locale language replaced.
		Trace.logInfo( LaunchBrowserHelp.strings[15], LaunchBrowserHelp.strings[23] + pageIn );
        file = new File(pageIn);
        if( !file.exists() )
        {
            language = Locale.getDefault().getLanguage();
			// No fallback is tried when the default language matches this table entry; the missing
			// file is reported as is.
			if( language.equals( LaunchBrowserHelp.strings[25] ) )
            {
				Trace.logInfo( LaunchBrowserHelp.strings[22], LaunchBrowserHelp.strings[11] + file );
                displayPageNotFound(file);
                return null;
            }

			Trace.logInfo( LaunchBrowserHelp.strings[14], LaunchBrowserHelp.strings[20] + file + LaunchBrowserHelp.strings[18] );

            // look for pageIn with the language part replaced
            fileZh = file;
				// replaceAll treats the language code as a regular expression and replaces every
				// occurrence anywhere in the path, not only a language directory; fileZh keeps the
				// requested path so the not-found message names it rather than the substitute.
				file = new File(pageIn.replaceAll("" + language + "", LaunchBrowserHelp.strings[17]));
            if( !file.exists() )
            {
				Trace.logInfo( LaunchBrowserHelp.strings[21], LaunchBrowserHelp.strings[26] + file );
                displayPageNotFound(fileZh);
                return null;
            }
        }

        pageOut = file.getAbsolutePath();
        pageOut = pageOut.replace(File.separatorChar, '/');

        // For example, C:\help\a.html becomes C:/help/a.html and takes the second prefix, while
        // /opt/help/a.html takes the first.
        if( pageOut.charAt(0) == '/' )
        {
            // file starts with /
			urlStr = LaunchBrowserHelp.strings[10] + pageOut;
        }
        else
        {
            // file does not start with /
			urlStr = LaunchBrowserHelp.strings[16] + pageOut + "";
        }

		// The toggle is reached only on the success path; each early return leaves skipChecks
		// unchanged.
		if( JDialogCentered.enabledFlag )
			skipChecks = !skipChecks;

        return urlStr;
    } // end of pageToURLStr


    private static void displayPageNotFound(File file)
    {
		Trace.logInfo( LaunchBrowserHelp.strings[7], LaunchBrowserHelp.strings[6] + file );
        // The message is built as the first resource text, then the absolute path, then the second
        // resource text.
        String msgStr1 = resourceManager.getString( LaunchBrowserHelp.strings[8] );
        String msgStr2 = resourceManager.getString( LaunchBrowserHelp.strings[9] );
        Message.show( null, msgStr1+file.getAbsolutePath()+msgStr2 );
    }


    /**
     * pageIn is the path+filename. This method will bring up the default browser and
     * load in the page.
     */
    public static void showPage( String pageIn )
    {
        String url, msg;

        // skipChecks is read after pageToURLStr, which may just have flipped it; when set, a null
        // url is passed on to launchDefaultBrowser without logging.
        url = pageToURLStr(pageIn);
        if( !skipChecks )
        {
            if( url == null )
                return;
			Trace.logInfo( LaunchBrowserHelp.strings[1], LaunchBrowserHelp.strings[5] + url );
        }
        try
        {
            LaunchBrowser.launchDefaultBrowser(url);
        }
        catch( Exception e1 )
        {
			Trace.logInfo( LaunchBrowserHelp.strings[3], LaunchBrowserHelp.strings[2] + url + " " + e1.getMessage() );
            // The failure message names the absolute path of pageIn rather than the URL that was
            // tried.
            msg = resourceManager.getString( LaunchBrowserHelp.strings[4] );
            msg += new File(pageIn).getAbsolutePath()+resourceManager.getString( LaunchBrowserHelp.strings[0] );
            Message.show(null, msg);
        }
    } // end of showPage

    // strings are stored XOR-encoded with a five-value key
    private static String decode( String encoded )
    {
        char chars[] = encoded.toCharArray();
        for( int i = 0; i < chars.length; i++ )
        {
            int key;
            // The key repeats every five characters, so index 5 uses the same key as index 0; the
            // result is interned, so equal decoded entries share one instance.
            switch( i % 5 )
            {
            case 0:
                key = 26;
                break;
            case 1:
                key = 12;
                break;
            case 2:
                key = 73;
                break;
            case 3:
                key = 75;
                break;
            default:
                key = 123;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Static initializers run in textual order, so this table is filled before the static block
     * below runs; other code indexes it by fixed positions.
     */
    private static final String strings[] = {
        decode( "" ), decode( "" ), decode( "" ), decode( "" ), decode( "" ),
        decode( "" ), decode( "" ), decode( "" ), decode( "" ), decode( "" ),
        decode( "" ), decode( "" ), decode( "" ), decode( "" ), decode( "" ),
        decode( "" ), decode( "" ), decode( "" ), decode( "" ), decode( "" ),
        decode( "" ), decode( "" ), decode( "" ), decode( "" ), decode( "" ),
        decode( "" ), decode( "" ),
	};

    static
    {
        // The resource bundle name also passes through decode, so it must run after decode is
        // callable and before any lookup above.
        resourceManager = ResourceManager.getManager( decode( "" ) );
    };
};
