/*
 * Maps a Java key code, with its character and key location, to a USB key number. The constructor
 * can pin one of five locales from a system property; otherwise each call reads the locale from
 * the panel's input context. The locale's three-letter language picks one of five
 * KeyTranslatorMapping tables, cached until a different Locale object arrives. A key the chosen
 * table leaves unmapped falls back to a fixed switch of codes.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.Component;
import java.util.Hashtable;
import java.util.Locale;

class KeyTranslator implements InterfaceKeyCodes
{
	public KeyTranslator(Component panel)
	{
		// Null means no pinned locale, so translation follows the panel's input context; it stays
		// null when the property is absent or matches none of the five names.
		forcedLocale = null;
		this.panel = panel;
		String s = System.getProperty(zkmToString(""));
		if(s == null)
			return;
		if(s.equalsIgnoreCase(zkmToString("")))
			forcedLocale = new Locale(zkmToString(""), zkmToString(""));
		else
		if(s.equalsIgnoreCase(zkmToString("")))
			forcedLocale = new Locale(zkmToString(""), zkmToString(""));
		else
		if(s.equalsIgnoreCase(zkmToString("")))
			forcedLocale = new Locale(zkmToString(""), zkmToString(""));
		else
		if(s.equalsIgnoreCase(zkmToString("")))
			forcedLocale = new Locale(zkmToString(""), zkmToString(""));
		else
		if(s.equalsIgnoreCase(zkmToString("")))
			forcedLocale = new Locale(zkmToString(""), zkmToString(""));
		else
			Trace.logError(zkmToString(""), (new StringBuilder()).append(zkmToString("")).append(s).append(zkmToString("")).toString());
		// Reached only when the property was set, and logs the pinned locale's display name so the
		// choice shows in the trace.
		if(forcedLocale != null)
			Trace.logError(zkmToString(""), (new StringBuilder()).append(zkmToString("")).append(forcedLocale.getDisplayName()).append(zkmToString("")).toString());
	}

	public int translateJavaKeyToUSB(int key)
	{
		// Passes no character ('\0') and location 0, so the lookup sees the key code alone with
		// those default values.
		return translateJavaKeyToUSB(key, '\0', 0);
	}

	public int translateJavaKeyToUSB(int key, char keyChar, int keyLocation)
	{
		Trace.logInfo(zkmToString(""), (new StringBuilder()).append(zkmToString("")).toString());
		Locale locale2;
		// A pinned locale wins over whatever input method is active on the panel.
		if(forcedLocale != null)
			locale2 = forcedLocale;
		else
			locale2 = panel.getInputContext().getLocale();
		Trace.logInfo(zkmToString(""), (new StringBuilder()).append(zkmToString("")).append(locale2 == null ? null : locale2.getISO3Language()).toString());
		// -1 marks a missing locale, kept apart from 0, which marks an unmapped key.
		if(locale2 == null)
			return -1;
		// This is a reference comparison, so the table is reselected only when a different Locale
		// object arrives, and repeated calls with the same object skip the five string tests.
		if(locale2 != lastLocale)
		{
			String s = locale2.getISO3Language();
			Trace.logInfo(zkmToString(""), (new StringBuilder()).append(zkmToString("")).append(s).toString());
			if(s.equalsIgnoreCase(zkmToString("")))
				keyMapping = KeyTranslatorMapping.defaultMapping;
			else
			if(s.equalsIgnoreCase(zkmToString("")))
				keyMapping = KeyTranslatorMapping.secondLanguageMapping;
			else
			if(s.equalsIgnoreCase(zkmToString("")))
				keyMapping = KeyTranslatorMapping.thirdLanguageMapping;
			else
			if(s.equalsIgnoreCase(zkmToString("")))
				keyMapping = KeyTranslatorMapping.fourthLanguageMapping;
			else
			if(s.equalsIgnoreCase(zkmToString("")))
				keyMapping = KeyTranslatorMapping.fifthLanguageMapping;
			else
				keyMapping = KeyTranslatorMapping.defaultMapping;
			// Cached after a table is chosen; any language outside the five also caches the
			// default table.
			lastLocale = locale2;
		}
		KeyIdentifier keyIdentifier = new KeyIdentifier(key, keyChar, keyLocation);
		Object obj = keyMapping.get(keyIdentifier);
		int j;
		// A missing entry and a stored 0 both count as unmapped and go to the fallback switch.
		if(obj == null)
			j = 0;
		else
			j = ((Integer)obj).intValue();
		// keys without a locale mapping fall back to fixed USB codes, others give 0
		if(j == 0)
			switch(key)
			{
			// For example, key 414854 with no table entry leaves j at 0, matches here and returns
			// 116; a key in neither the table nor this switch returns 0.
			case 414854:
				j = 116;
				break;

			case 414868:
				j = 117;
				break;

			case 65482:
				j = 118;
				break;

			case 65480:
				j = 120;
				break;

			case 414852:
				j = 119;
				break;

			case 65481:
				j = 121;
				break;

			case 65483:
				j = 122;
				break;

			case 414864:
				j = 127;
				break;

			case 65489:
				j = 123;
				break;

			case 65485:
				j = 124;
				break;

			case 65487:
				j = 125;
				break;

			case 65488:
				j = 126;
				break;

			case 414865:
				j = 102;
				break;

			case 414866:
				j = 128;
				break;

			case 414867:
				j = 129;
				break;

			case 417792:
				j = 138;
				break;

			case 417793:
				j = 139;
				break;

			case 417794:
				j = 135;
				break;

			case 417795:
				j = 137;
				break;

			case 417796:
				j = 227;
				break;

			case 417797:
				j = 101;
				break;

			case 417798:
				j = 226;
				break;

			case 417799:
				j = 230;
				break;

			case 417800:
				j = 224;
				break;

			case 417801:
				j = 228;
				break;

			case 417802:
				j = 225;
				break;

			case 417803:
				j = 229;
				break;
			}

		Trace.logInfo(zkmToString(""), (new StringBuilder()).append(zkmToString("")).toString());
		// The result is the USB number, or 0 when nothing matched; the missing-locale exit above
		// returns -1.
		return j;
	}

	// decodes an obfuscated string literal
	private static String zkmToString(String zkm)
	{
		// XORs each character with a key that repeats every five positions (66, 75, 83, 117, 57).
		// For example, index 7 uses 7 % 5 = 2 and so mask 83, and applying the same pass twice
		// restores the input.
		char digest[] = zkm.toCharArray();
		for(int i = 0, length = digest.length; i < length; i++)
		{
			int mask;
			switch(i % 5)
			{
			case 0:
				mask = 66;
				break;
			case 1:
				mask = 75;
				break;
			case 2:
				mask = 83;
				break;
			case 3:
				mask = 117;
				break;
			default:
				mask = 57;
				break;
			}
			digest[i] = (char)(digest[i] ^ mask);
		}

		return new String(digest);
	}

	protected Component panel;
	/**
	 * Table for lastLocale, keyed by KeyIdentifier and holding Integer values.
	 */
	protected Hashtable keyMapping;
	/**
	 * Locale whose table is in keyMapping; it is compared by reference, not by equals.
	 */
	protected Locale lastLocale;
	protected Locale forcedLocale;
}
