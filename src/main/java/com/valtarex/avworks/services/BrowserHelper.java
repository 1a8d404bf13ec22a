/*
 * Opens a web browser at a URL. The URL is either given directly or looked up by id in the server
 * or appliance table, depending on the connection type. launchBrowser reads the options to choose
 * between the system default browser and a configured browser program, shows a wait cursor on the
 * frame while it does so, and turns launch failures into messages on that frame. showHelpPage
 * turns a help page reference into a URL and launches it. setBrowserSystemProperty copies the
 * configured browser path into a system property.
 */
package com.valtarex.avworks.services;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionFileNotFound;
import com.valtarex.lib.exceptions.ExceptionFileNotReadable;
import com.valtarex.lib.exceptions.ExceptionNotAFile;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.LaunchBrowser;
import com.valtarex.lib.gui.LaunchBrowserHelp;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Cursor;
import java.awt.Frame;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.JFrame;

public class BrowserHelper
{
    static ResourceManager resources = ResourceManager.getManager(decodeString(""));

	/**
	 * The frame receives the cursor changes and the error messages. launchBrowser calls setCursor
	 * on it without checking it first.
	 */
	protected Frame frame = null;
	protected String browserUrl;
    //~ Constructors *********************************************************************************

    public BrowserHelper(final Frame frame, final String strBrowserUrl)
    {
        this.frame = frame;
		browserUrl = strBrowserUrl;
    }


	/**
	 * Chooses the table by comparing connectionType with two fixed strings. An unknown type is
	 * only logged, which leaves browserUrl null so that the check below throws.
	 */
	public BrowserHelper(Frame frame, int nApplianceId, String connectionType)
		throws ExceptionConstructorFailed
	{
		// The frame is assigned only after a URL has been found; every failure before that point
		// throws.
		this.frame = null;
		try
		{
			if (decodeString("").equals(connectionType))
			{
				browserUrl = ServersDb.getBrowserUrl(nApplianceId);
			}
			else if (decodeString("").equals(connectionType))
			{
				browserUrl = AppliancesDb.getBrowserUrl(nApplianceId);
			}
			else
			{
				Trace.logError(
					decodeString(""),
					decodeString("") + connectionType);
			}
		}
		catch (Exception e)
		{
			// Any failure in either lookup is wrapped, with the original exception kept as the
			// cause.
			throw new ExceptionConstructorFailed(decodeString(""), e);
		}
		
		// This check covers both an unknown connection type and a lookup that returns null.
		if (browserUrl == null)
		{
			throw new ExceptionConstructorFailed(
				decodeString("") + nApplianceId + "" + connectionType);
		}
		
		this.frame = frame;
	}

	
    //~ Methods **************************************************************************************

	public int launchBrowser()
	{
		String appName = null;
		
		try 
		{
			// The wait cursor is cleared before each launcher call is handed the URL. The finally
			// block clears it again on every exit, including thrown exceptions.
			frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));			
			
			boolean useDefaultBrowser = OptionsDb.getBooleanValue(decodeString(""), true);
			
			if (useDefaultBrowser)
			{
				Trace.logInfo(
					decodeString(""),
					decodeString("") + browserUrl);

				frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));				
				LaunchBrowser.launchDefaultBrowser(browserUrl);
	
				Trace.logInfo(
					decodeString(""),
					decodeString(""));
				// launchBrowser returns 0 on every return, so callers learn of a failure only from
				// the log and the message dialog.
				return 0;
			}
				
			// appName is still null if the failure happens before this assignment or on the
			// default-browser branch, and the catch below uses that to choose its message.
			appName = OptionsDb.getStringValue(decodeString(""), null);
			
			Trace.logInfo(
				decodeString(""),
				decodeString("") + browserUrl);			

			frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			LaunchBrowser.launchBrowser(browserUrl, appName);
			
			Trace.logInfo(
				decodeString(""),
				decodeString(""));							
		}
		catch(ExceptionRequestFailed err)
		{
			Trace.logError(
				decodeString(""),
				decodeString(""),
				err);
			
			// Without a program name there is no file to report, so a general message is shown
			// instead of the file-specific one.
			if (appName == null)
			{
				Message.invokeLater(frame, resources.getString(decodeString("")));
			}
			else
			{
                showUnableToLaunch(decodeString(""), new File(appName));
			}
		}
		catch(ExceptionFileNotFound err)
		{
			Trace.logError(
				decodeString(""),
				decodeString(""),
				err);

			// Each file exception carries the file involved. It is reported with its own resource
			// key so that the user sees why the file could not be used.
			showUnableToLaunch(decodeString(""), err.getFile());
		}
		catch(ExceptionNotAFile err)
		{
			Trace.logError(
				decodeString(""),
				decodeString(""),
				err);

			showUnableToLaunch(decodeString(""), err.getFile());
		}
		catch(ExceptionFileNotReadable err)
		{
			Trace.logError(
				decodeString(""),
				decodeString(""),
				err);

			showUnableToLaunch(decodeString(""), err.getFile());
		}
		finally
		{
			frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}

		return 0;
	}
	
	//**************************************************************************
	private void showUnableToLaunch(String resourceId, File file)
	{
		Trace.logInfo(decodeString(""), decodeString(""));

		if ( (resourceId != null) && (file != null) )
		{
			String message = MessageFormat.format(
						resources.getString(resourceId),
						resources.getString(decodeString("")),
						file.getPath() );

			Message.invokeLater(frame, message);
		}
		else
		{
			Message.invokeLater(frame, resources.getString(decodeString("")));
		}
	}


	//**************************************************************************
	/**
	 * Method to attempt to launch the browser to an online help page.
	 *
	 * @param	parent	the parent <code>JFrame</code> from which the help was requested
	 * @param	pageRef	a <code>String</code> reference to the help page 
	 * 
	 */
	public static void showHelpPage(JFrame parent, String pageRef)
	{
		// When no URL comes back, the method only logs and opens nothing.
		String url = LaunchBrowserHelp.pageToURLStr(pageRef);

		Trace.logInfo(decodeString(""), decodeString("")+ pageRef + decodeString("")+url);

		if (url != null)
		{
			// open the help page URL in the configured browser
			new BrowserHelper( parent, url ).launchBrowser();
		}
	}


	//**************************************************************************
    public static void setBrowserSystemProperty()
    {
        try
        {
            String strBrowserPath = "";

    		boolean isUsingSystemBrowser = OptionsDb.getBooleanValue(decodeString(""), true);
    		
    		if (!isUsingSystemBrowser)
    		{
    		    strBrowserPath = OptionsDb.getStringValue(decodeString(""), "");
    		}
            
            System.setProperty(decodeString(""), strBrowserPath);
        }
        catch (ExceptionRequestFailed err)
        {
            Trace.logError(decodeString(""), decodeString(""), err);
        }
    }
    
                                  
	//~ Test Only ************************************************************************************
	
    public static void main(String[] args)
    {
        // Runs the database constructor path twice: first for appliance 1 with the default-browser
        // option on, then for appliance 2 with a named browser and the option off. The database
        // structure is verified before any option or URL is written.
        try 
        {
            AVWorksService.start();
            Trace.startLogging(null);

            //
            // ensure the database is set up
            //
            DatabaseSession.verifyDatabaseStructure();
            
			OptionsDb.setValue(decodeString(""), true);
            AppliancesDb.setBrowserUrl(1, decodeString(""));
            AppliancesDb.setBrowserUrl(2, decodeString(""));
            
            BrowserHelper browserHelper = new BrowserHelper(null, 1, decodeString(""));
            
            browserHelper.launchBrowser();

            String strBrowser = decodeString("");

            OptionsDb.setValue(decodeString(""), strBrowser);
			// Turning this option off makes the second launch go through the configured program
			// named just above.
			OptionsDb.setValue(decodeString(""), false);
            
            browserHelper = new BrowserHelper(null, 2, decodeString(""));
            browserHelper.launchBrowser();
            
            System.out.println(decodeString(""));
        }
        catch(Exception err)
        {
            err.printStackTrace();
        }
    }

	/**
	 * Uses the same index-modulo-5 XOR scheme as ConnectionPathInfo, but with different key
	 * values, so each class can only read back the strings made with its own keys.
	 */
	private static String decodeString(String strObfuscatedString) 
	{
	    int nState = 0;
		int nAsciivalue = 0;

		char chObfuscatedString[] = strObfuscatedString.toCharArray();
		int nSize = chObfuscatedString.length;
			
		for (int i=0;i < nSize;i++)
		{
			nState = i%5; 
			switch (nState)
			{
				case 0 : 
					nAsciivalue = 0x52;
					break;
				case 1 :
					nAsciivalue = 0x25;
					break;
				case 2 :
					nAsciivalue = 0x15;
					break;
				case 3 :
					nAsciivalue = 0x73;
					break;
				default :
					nAsciivalue = 0x21;
					break;
			}
			chObfuscatedString[i] = (char)(chObfuscatedString[i] ^ nAsciivalue);
		}
	
		String strDecodedString = new String(chObfuscatedString);
		return strDecodedString;
	}
}
