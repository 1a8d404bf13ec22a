package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

public class MacroKeyboardLocalization extends Properties
{
	
	/** Trace context for this class */
	private static final String TRACE_CONTEXT =	"MacroKeyboardLocalization";

	// Constants for the macro keyboard properties file names
	private static final String LOOKUP_FILE   = "keyboard/macro_keyboard_local_";
	private static final String PROPERTIES_SUFFIX = ".properties";
	private static final String LOCAL_SUFFIX   = "_local";
	
	/** Static hash map of loaded localization objects */
	private static HashMap localizationMap = null;
	private static MacroKeyboardLocalization englishLocalization = null;
	
	/**
	 * MacroKeyboardLocalization
	 *
	 * Class constructor
	 *
	 */
	public MacroKeyboardLocalization(String filename)
	{
		super();
		
		// Paths without a leading slash resolve against this class's package. A name lacking
		// ".properties" or a missing resource only logs an error and leaves this object empty.
		// Example: "keyboard/macro_keyboard_english.properties" loads
		// "keyboard/macro_keyboard_english_local.properties".
		try 
		{
			// substring the end of the *.properties
			String name = filename.substring(0, filename.lastIndexOf(PROPERTIES_SUFFIX));
			
			// append the _local to the name to get the localization file
			String localizationFilename = name + LOCAL_SUFFIX + PROPERTIES_SUFFIX;
			
			// open the stream to the localization file
			InputStream input = MacroKeyboardLocalization.class.getResourceAsStream(localizationFilename);			
			
			// load the properties file
			load(input);
			// close the stream
			input.close();
		}
		catch (Exception e)
		{
			Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
		}		
	}
	
	/**
	 * Use getProperty to override the superclass's method, such that it returns
	 * a placeholder string if the supplied key isn't found in the properties.
	 */
	@Override
	public String getProperty(String key)
	{
		String val = super.getProperty(key);
		if (val == null)
			val  = "<<<" + key + ">>>";
			return val;
	}

	/**
	 * See the getProperty(String) override description
	 */
	@Override
	public String getProperty(String key, String defaultValue)
	{
		// defaultValue is never returned; a missing key yields "<<<key>>>" as in the one-argument
		// form.
		String val = super.getProperty(key);
		if (val == null)
			val = "<<<" + key + ">>>";
			return val;
	}

	/**
	 * Instances are cached by exact file name, so repeat calls return the same object; the first
	 * call also loads English.
	 */
	public static MacroKeyboardLocalization getInstance(String _sFileName)
	{
		// create the localization hash map with the english localization
		if (localizationMap == null)
		{
			localizationMap = new HashMap(10);
			englishLocalization = new MacroKeyboardLocalization("keyboard/macro_keyboard_english.properties");
			localizationMap.put("keyboard/macro_keyboard_english.properties", englishLocalization);
		}

		// get the existing localization for this file
		MacroKeyboardLocalization localization = (MacroKeyboardLocalization)localizationMap.get(_sFileName);
		
		//
		// if the localization doesn't exist for the given file, create it
		// and add it to the hash map
		//
		if (localization == null)
		{	
			// The constructor never throws, so a file that failed to load is cached too and
			// answers every key with "<<<key>>>".
			localization = new MacroKeyboardLocalization(_sFileName);
			
			if (localization != null)
			{
				// add this new localization to the HashMap
				localizationMap.put(_sFileName, localization);
			}
			else
				// return the english localization
				localization = englishLocalization;
		}
		
		return localization;
	}

	/**
	 * Test main
	 */
	public static void main(String[] args)
	{
		new MacroKeyboardLocalization("keyboard/macro_keyboard_english.properties");
	}
}
