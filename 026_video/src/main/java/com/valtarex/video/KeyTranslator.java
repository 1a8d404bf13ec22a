/*
 * Turns Java key events into integer codes by looking them up in per-language tables from
 * KeyTranslatorMapping, with a fixed fallback for keys those tables lack. The constructor can pin
 * the locale from a system property; otherwise each translation call asks the component's input
 * context for its locale. The table for the current locale is cached in keyMapping and
 * previousLocale, so a new table is chosen only when the locale object changes. Every literal
 * passes through decodeString before use.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.Component;
import java.util.Hashtable;
import java.util.Locale;

class KeyTranslator implements InterfaceKeyCodes
{
	/**
	 * Accepts five recognised property values, each mapped to a fixed language/country Locale; any
	 * other value is logged and leaves overrideLocale null, so translation follows the input
	 * context.
	 */
	public KeyTranslator(Component comp)
	{
		component = comp;
		
		// allow the locale to be forced via system property
		String locale = System.getProperty(decodeString(""));
		
		if (locale != null)
		{
			if (locale.equalsIgnoreCase(decodeString("")))
			{
				overrideLocale = new Locale(decodeString(""), decodeString(""));
			}
			else if (locale.equalsIgnoreCase(decodeString("")))
			{
				overrideLocale = new Locale(decodeString(""), decodeString(""));
			}
			else if (locale.equalsIgnoreCase(decodeString("")))
			{
				overrideLocale = new Locale(decodeString(""), decodeString(""));
			}
			else if (locale.equalsIgnoreCase(decodeString("")))
			{
				overrideLocale = new Locale(decodeString(""), decodeString(""));
			}
			else if (locale.equalsIgnoreCase(decodeString("")))
			{
				overrideLocale = new Locale(decodeString(""), decodeString(""));
			}
			else
			{
				Trace.logError(decodeString(""), decodeString("") + locale + decodeString(""));
			}
		}
			
		// Logs the chosen override so a forced locale shows up in the trace.
		if (overrideLocale != null)
		{
			Trace.logError(decodeString(""), decodeString("") + overrideLocale.getDisplayName() + decodeString(""));
		}
	}
	
    /**
     * Passes a null char and location 0, so only entries keyed with those defaults can match.
     */
    public int translateJavaKeyToUSB(int keyCode)
    {
    	return translateJavaKeyToUSB(keyCode, '\0', 0);
    }

    /**
     * Returns -1 when no locale is available, 0 when the key has no code, and otherwise the mapped
     * or fallback code.
     */
    public int translateJavaKeyToUSB(int keyCode, char keyChar, int keyLocation)
    {
    	int result = 0;
    	Trace.logInfo(decodeString(""), decodeString(""));

		Locale parseLocale = null;
		
		// An override from the constructor always wins over the input context's locale.
		if(overrideLocale != null)
		{
			parseLocale = overrideLocale;
		}
		else
		{
			parseLocale = component.getInputContext().getLocale();
		}
		
		if (parseLocale == null)
		{
			return -1;
		}
		
		Trace.logInfo(decodeString(""), decodeString("") + parseLocale.getISO3Language());
		
		// Compares by reference, so a distinct but equal Locale object still re-runs the table
		// selection; the result is the same table.
		if (previousLocale != parseLocale)
		{
			String locale = parseLocale.getISO3Language();
			Trace.logInfo(decodeString(""), decodeString("") + locale);

			Hashtable hashTable = null;
			
			if (locale.equalsIgnoreCase(decodeString("")))
			{
				hashTable = KeyTranslatorMapping.i;
			}
			else if (locale.equalsIgnoreCase(decodeString("")))
			{
				hashTable = KeyTranslatorMapping.c;
			}
			else if (locale.equalsIgnoreCase(decodeString("")))
			{
				hashTable = KeyTranslatorMapping.g;
			}
			else if (locale.equalsIgnoreCase(decodeString("")))
			{
				hashTable = KeyTranslatorMapping.a;
			}
			else if(locale.equalsIgnoreCase(decodeString("")))
			{
				hashTable = KeyTranslatorMapping.e;
			}
			else
			{
				// An unrecognised ISO3 language uses the same table as the first branch.
				hashTable = KeyTranslatorMapping.i;
			}
			
			keyMapping = hashTable;
			previousLocale = parseLocale;
		}

		// The Hashtable is keyed by KeyIdentifier, built here from code, char and location
		// together.
		KeyIdentifier keyIdentifier = new KeyIdentifier(keyCode, keyChar, keyLocation);
		Object objKey = keyMapping.get(keyIdentifier);
		
		// A missing entry becomes 0, and so does a stored 0, so both reach the fallback switch
		// below.
		if (objKey == null)
		{
			result = 0;
		}
		else
		{
			result = ((Integer)objKey).intValue();
		}
    	
		// fall back to fixed codes for keys missing from the locale mapping
		if (result == 0)
		{
			// Fixed codes for certain key codes, used only when the locale table gave 0; for
			// example keyCode 65480 with no table entry yields 120, and a code not listed here
			// stays 0.
			switch (keyCode)
			{
				case 65480:
					result = 120;
					break;
				case 65481:
					result = 121;
					break;
				case 65482:
					result = 118;
					break;
				case 65483:
					result = 122;
					break;
				case 65485:
					result = 124;
					break;
				case 65487:
					result = 125;
					break;
				case 65488:
					result = 126;
					break;
				case 65489:
					result = 123;
					break;
				case 414852:
					result = 119;
					break;
				case 414854:
					result = 116;
					break;
				case 414864:
					result = 127;
					break;
				case 414865:
					result = 102;
					break;
				case 414866:
					result = 128;
					break;
				case 414867:
					result = 129;
					break;
				case 414868:
					result = 117;
					break;
				case 417792:
					result = 138;
					break;
				case 417793:
					result = 139;
					break;
				case 417794:
					result = 135;
					break;
				case 417795:
					result = 137;
					break;
				case 417796:
					result = 227;
					break;
				case 417797:
					result = 101;
					break;
				case 417798:
					result = 226;
					break;
				case 417799:
					result = 230;
					break;
				case 417800:
					result = 224;
					break;
				case 417801:
					result = 228;
					break;
				case 417802:
					result = 225;
					break;
				case 417803:
					result = 229;
					break;
				default:
					break;
			}
		}
		
		Trace.logInfo(decodeString(""), decodeString(""));
		
    	return result;
    }

    /**
     * Set only by the constructor; null means follow the component's input context.
     */
    protected Locale overrideLocale = null;
    
    /**
     * Identifies the locale keyMapping was built for; starts null so the first call always selects
     * a table.
     */
    protected Locale previousLocale;
    
    protected Component component;
    protected Hashtable keyMapping;

	/**
	 * XORs each char with one of five constants chosen by its index mod 5; applying it twice
	 * restores the input, and an empty input gives an empty string.
	 */
	private static String decodeString(String s)
	{
		char[] cArray = s.toCharArray();
		for (int i = 0, c = cArray.length; i < c; i ++)
		{
			switch(i%5)
			{
				case 0:
					cArray[i] = (char)(cArray[i] ^ 111);
					break;
				case 1:
					cArray[i] = (char)(cArray[i] ^ 51);
					break;
				case 2:
					cArray[i] = (char)(cArray[i] ^ 65);
					break;
				case 3:
					cArray[i] = (char)(cArray[i] ^ 94);
					break;
				default:
					cArray[i] = (char)(cArray[i] ^ 23);
					break;
			}
		}
		return new String(cArray);
	} 
}
