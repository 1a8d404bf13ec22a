/*
 * Builds a JDialogWizard with a welcome page and a product-selection page, titles it with the
 * appliance name from AVWorksBranding, shows it, then disposes it. Every displayed string comes
 * from resourceManager through messageKeys, which the static initializer fills by passing each
 * stored key through decode. A failure inside the try is logged through Trace and reported as
 * ExceptionRequestFailed.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Frame;
import java.text.MessageFormat;

class NewApplianceWizard
{

	public static void showWizard(Frame frame)
	throws ExceptionRequestFailed
	{
		// Each MessageFormat call below uses this one argument, so every {0} in those strings
		// becomes the appliance name.
		Object formatArgs[] ={AVWorksBranding.getApplianceName(true)};
	
		// This formatting happens before the try, so a failure here is neither logged nor wrapped.
		String wizardTitle = MessageFormat.format(resourceManager.getString(messageKeys[2]), formatArgs);
		try
		{
			JDialogWizard wizard = new JDialogWizard(frame);
			wizard.addWelcomePage(1, 2, wizardTitle, MessageFormat.format(resourceManager.getString(messageKeys[6]), formatArgs), MessageFormat.format(resourceManager.getString(messageKeys[3]), formatArgs), null);
			JPanelNewWizardProductSel productPage = new JPanelNewWizardProductSel(wizard, 2, wizardTitle);
			wizard.addInteriorPage(resourceManager.getString(messageKeys[5]), resourceManager.getString(messageKeys[0]), null, productPage);
			wizard.pack();
			wizard.setVisible(true);
			// Disposing after setVisible returns releases the dialog's window resources.
			wizard.dispose();
		}
		catch (Exception e)
		{
			Trace.logError(messageKeys[4], messageKeys[1], e);
			// The caught exception is not chained; its details survive only in the Trace log.
			throw new ExceptionRequestFailed();
		}
	}

	// Reverses the XOR encoding of the stored strings, using a five-character repeating key.
	private static String decode(String encoded)
	{
		char chars[] = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++)
		{
			int keyChar;
			// The key repeats every five characters, so index 7 gives 7 % 5 = 2 and uses 12.
			switch (index % 5)
			{
			case 0:
				keyChar = 50;
				break;
			case 1:
				keyChar = 114;
				break;
			case 2:
				keyChar = 12;
				break;
			case 3:
				keyChar = 90;
				break;
			default:
				keyChar = 2;
				break;
			}
			// XOR is its own inverse, so applying the same key twice returns the input.
			chars[index] = (char) (chars[index] ^ keyChar);
		}
		// Interning means equal decoded strings share one instance.
		return new String(chars).intern();
	}

	static ResourceManager resourceManager;
	private static final String messageKeys[];
	static 
	{
		String _msgKeyStr[] = new String[7];
		String _msgKeyStrEncoded[] = {"", "", "", "", "", "", ""};
		for (int index = 0; index < _msgKeyStr.length; index++)
		{
			_msgKeyStr[index] = decode(_msgKeyStrEncoded[index]);
		}
		messageKeys = _msgKeyStr;
		resourceManager = ResourceManager.getManager(decode(""));
	}
}
