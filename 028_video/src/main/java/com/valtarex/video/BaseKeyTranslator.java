/*
 * Converts Java key events into USB key codes, choosing a lookup table by keyboard language. The
 * constructor sets two values once: an optional override locale picked from a system property, and
 * a Macintosh flag set from a second system property. Each translateJavaKeyToUSB call takes the
 * override locale, or else the component's input-context locale, and reloads the cached key map
 * only when that locale object changes. It then looks up the key, applies a fixed fallback table,
 * and makes one Macintosh adjustment. Log texts, property names and language codes all come from a
 * static string table built when the class loads.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.util.Hashtable;
import java.util.Locale;

class BaseKeyTranslator implements InterfaceKeyCodes
{
	/**
	 * The component is kept so that later calls can ask its input context for the current locale;
	 * this class does not change the override or the Macintosh flag after construction.
	 */
	public BaseKeyTranslator(Component cComponent)
	{
		m_cComponent = cComponent;
		String sProperty = System.getProperty(strings[36]);
		// With no property set, m_lOverrideLocale stays null and translation follows the input
		// context's locale.
		if (sProperty != null)
		{
			if (sProperty.equalsIgnoreCase(strings[38]))
			{
				m_lOverrideLocale = new Locale(strings[23], strings[14]);
			}
			else
				if (sProperty.equalsIgnoreCase(strings[34]))
				{
					m_lOverrideLocale = new Locale(strings[37], strings[32]);					
				}
				else
					if (sProperty.equalsIgnoreCase(strings[40]))
					{
						m_lOverrideLocale = new Locale(strings[17], strings[28]);						
					}
					else
						if (sProperty.equalsIgnoreCase(strings[41]))
						{
							m_lOverrideLocale = new Locale(strings[29], strings[24]);
						}
						else
							if (sProperty.equalsIgnoreCase(strings[30]))
							{
								m_lOverrideLocale = new Locale(strings[27], strings[31]);							
							}
							else
							{
								// An unrecognized value is only logged; the override stays null,
								// so the input-context locale is used as if the property were
								// absent.
								Trace.logError(strings[22], strings[19] + sProperty + strings[39]);
							}
			if (m_lOverrideLocale != null) Trace.logError(strings[18], strings[33] + m_lOverrideLocale.getDisplayName() + strings[16]);
		}
		String sOSName = System.getProperty(strings[25]);
		sOSName = sOSName.toLowerCase();
		Trace.logInfo(strings[15], strings[35] + sOSName);
		// indexOf is a substring match on the lower-cased value, so any value that contains the
		// table entry sets the flag.
		if (sOSName.indexOf(strings[20]) != -1)
		{
			Trace.logInfo(strings[21], strings[26]);
			m_bIsRunningOnMacintosh = true;
		}		
	}

	/**
	 * Passes char 0 and location 0 as the other two parts of the lookup key.
	 */
	public int translateJavaKeyToUSB(int a_nKey)
	{
		return translateJavaKeyToUSB(a_nKey, (char) 0, 0);
	}

	public int translateJavaKeyToUSB(int a_nKey, char a_cKey, int a_nLocation)
	{
		Trace.logInfo(strings[9], strings[12]);
		// Use the override locale if one is set, otherwise the input context's locale
		Locale cLocale;
		if (m_lOverrideLocale != null)
		{
			cLocale = m_lOverrideLocale;
		}
		else
		{
			// Read fresh on every call while no override is set, so a locale change in the input
			// context is seen on the next key.
			cLocale = m_cComponent.getInputContext().getLocale();
		}

		if (cLocale == null)
		{
			// -1 means no locale is known, which callers must tell apart from 0, the result when
			// no translation is found.
			return -1;
		}
		else
		{
			Trace.logInfo(strings[5], strings[6] + cLocale.getISO3Language());

			// Reference comparison: the map is reselected only when a different Locale object
			// arrives. The first call always selects a map because m_lCurrentLocale starts null,
			// so m_anKeyMap is set before the lookup below.
			if (m_lCurrentLocale != cLocale)
			{
				// Pick the key map for the language of the locale
				String sLocale = cLocale.getISO3Language();
				Trace.logInfo(strings[0], strings[2] + sLocale);
				if (sLocale.equalsIgnoreCase(strings[4]))
				{
					m_anKeyMap = KeyTranslatorMapping.defaultKeyMap;
				}
				else
					if (sLocale.equalsIgnoreCase(strings[10]))
					{
						m_anKeyMap = KeyTranslatorMapping.secondLocaleKeyMap;
					}
					else
						if (sLocale.equalsIgnoreCase(strings[8]))
						{
							m_anKeyMap = KeyTranslatorMapping.thirdLocaleKeyMap;
						}
						else
							if (sLocale.equalsIgnoreCase(strings[3]))
							{
								m_anKeyMap = KeyTranslatorMapping.fourthLocaleKeyMap;
							}
							else if (sLocale.equalsIgnoreCase(strings[13]))
							{
								m_anKeyMap = KeyTranslatorMapping.fifthLocaleKeyMap;
							}
							else
							{
								// Languages that match none of the other four entries share the
								// default map, the same map used for the first entry.
								m_anKeyMap = KeyTranslatorMapping.defaultKeyMap;
							}

				m_lCurrentLocale = cLocale;
			}

			KeyIdentifier cKey = new KeyIdentifier(a_nKey, a_cKey, a_nLocation);
			int nUSBKey = 0;
			// The lookup key combines key code, char and location, so the same key code can map
			// differently by location or char.
			Object cKeyObject = m_anKeyMap.get(cKey);
			if (cKeyObject != null)
			{
				nUSBKey = ((Integer) cKeyObject).intValue();
			}
			// Keys missing from the key map get a fixed USB code
			if (nUSBKey == 0)
			{
				// Reached only when the map had no entry or mapped the key to 0. For example,
				// a_nKey 65481 absent from the map yields 121, while a code found in neither the
				// map nor this switch returns 0.
				switch (a_nKey)
				{
					case 65480:
						nUSBKey = 120;
						break;
					case 65481:
						nUSBKey = 121;
						break;
					case 65482:
						nUSBKey = 118;
						break;
					case 65483:
						nUSBKey = 122;
						break;
					case 65485:
						nUSBKey = 124;
						break;
					case 65487:
						nUSBKey = 125;
						break;
					case 65488:
						nUSBKey = 126;
						break;
					case 65489:
						nUSBKey = 123;
						break;
					case 414852:
						nUSBKey = 119;
						break;
					case 414854:
						nUSBKey = 116;
						break;
					case 414864:
						nUSBKey = 127;
						break;
					case 414865:
						nUSBKey = 102;
						break;
					case 414866:
						nUSBKey = 128;
						break;
					case 414867:
						nUSBKey = 129;
						break;
					case 414868:
						nUSBKey = 117;
						break;
					case 417792:
						nUSBKey = 138;
						break;
					case 417793:
						nUSBKey = 139;
						break;
					case 417794:
						nUSBKey = 135;
						break;
					case 417795:
						nUSBKey = 137;
						break;
					case 417796:
						nUSBKey = 227;
						break;
					case 417797:
						nUSBKey = 101;
						break;
					case 417798:
						nUSBKey = 226;
						break;
					case 417799:
						nUSBKey = 230;
						break;
					case 417800:
						nUSBKey = 224;
						break;
					case 417801:
						nUSBKey = 228;
						break;
					case 417802:
						nUSBKey = 225;
						break;
					case 417803:
						nUSBKey = 229;
						break;
					default:
						break;
				}
			}

			// On Macintosh, an '=' key translated to 86 is sent as 46 instead
			if (m_bIsRunningOnMacintosh && a_nKey == KeyEvent.VK_EQUALS) 
			{
					// The check runs after the fallback, so it applies whichever path produced 86;
					// any other result for this key passes through unchanged.
					if (nUSBKey == 86)
					{
						nUSBKey = 46;
					}
			}

			Trace.logInfo(strings[1], strings[11]);
			return nUSBKey;
		}
	}


	protected Component m_cComponent;
	@SuppressWarnings("unchecked")
	protected Hashtable m_anKeyMap;
	protected Locale m_lCurrentLocale;
	/**
	 * Null unless the constructor matched the system property; when set it takes precedence over
	 * the input-context locale on every call.
	 */
	protected Locale m_lOverrideLocale;
	protected boolean m_bIsRunningOnMacintosh = false;
	/**
	 * Assigned in the static initializer, so it is fixed before any instance exists.
	 */
	public static final String TRACE_CONTEXT;
	
	static private final String [] strings;
	
	/**
	 * Fills a local array of 42 entries and assigns it to strings only after every entry is built;
	 * every index the class reads falls in 0..41.
	 */
	static
	{
		String[] decoded = new String[42];
		TRACE_CONTEXT = xorToString(toXorChars(""));
		decoded[0] = xorToString(toXorChars(""));
		decoded[1] = xorToString(toXorChars(""));
		decoded[2] = xorToString(toXorChars(""));
		decoded[3] = xorToString(toXorChars(""));
		decoded[4] = xorToString(toXorChars(""));
		decoded[5] = xorToString(toXorChars(""));
		decoded[6] = xorToString(toXorChars(""));
		decoded[7] = xorToString(toXorChars(""));
		decoded[8] = xorToString(toXorChars(""));
		decoded[9] = xorToString(toXorChars(""));
		decoded[10] = xorToString(toXorChars(""));
		decoded[11] = xorToString(toXorChars(""));
		decoded[12] = xorToString(toXorChars(""));
		decoded[13] = xorToString(toXorChars(""));
		decoded[14] = xorToString(toXorChars(""));
		decoded[15] = xorToString(toXorChars(""));
		decoded[16] = xorToString(toXorChars(""));
		decoded[17] = xorToString(toXorChars(""));
		decoded[18] = xorToString(toXorChars(""));
		decoded[19] = xorToString(toXorChars(""));
		decoded[20] = xorToString(toXorChars(""));
		decoded[21] = xorToString(toXorChars(""));
		decoded[22] = xorToString(toXorChars(""));
		decoded[23] = xorToString(toXorChars(""));
		decoded[24] = xorToString(toXorChars(""));
		decoded[25] = xorToString(toXorChars(""));
		decoded[26] = xorToString(toXorChars(""));
		decoded[27] = xorToString(toXorChars(""));
		decoded[28] = xorToString(toXorChars(""));
		decoded[29] = xorToString(toXorChars(""));
		decoded[30] = xorToString(toXorChars(""));
		decoded[31] = xorToString(toXorChars(""));
		decoded[32] = xorToString(toXorChars(""));
		decoded[33] = xorToString(toXorChars(""));
		decoded[34] = xorToString(toXorChars(""));
		decoded[35] = xorToString(toXorChars(""));
		decoded[36] = xorToString(toXorChars(""));
		decoded[37] = xorToString(toXorChars(""));
		decoded[38] = xorToString(toXorChars(""));
		decoded[39] = xorToString(toXorChars(""));
		decoded[40] = xorToString(toXorChars(""));
		decoded[41] = xorToString(toXorChars(""));
		strings = decoded;
	}

	/**
	 * toCharArray returns a new array, which xorToString then alters in place.
	 */
	private static char[] toXorChars(String original)
	{
		char[] origChars = original.toCharArray();
		
		//a string shorter than 2 characters gets its first character xor-ed once more
		if (origChars.length < 2)
		{
			origChars[0] = ((char) (origChars[0] ^ 0x5a));
		}
		
		return origChars;
	}

	// Each character is xor-ed with a key that depends on its position
	private static String xorToString(char[] xorChars)
	{
		// Keys repeat every five positions: 0x01, 0x24, 0x79, 0x10, 0x5a. For example, index 7
		// gives 7%5 = 2 and is XORed with 0x79. Applying the same key twice restores the
		// character.
		for (int i = 0, len = xorChars.length; i < len; i++)
		{
			switch (i%5)
			{
				case 0:
					xorChars[i] = ((char) (xorChars[i] ^ 0x01));
					break;
				case 1:
					xorChars[i] = ((char) (xorChars[i] ^ 0x24));
					break;
				case 2:
					xorChars[i] = ((char) (xorChars[i] ^ 0x79));
					break;
				case 3:
					xorChars[i] = ((char) (xorChars[i] ^ 0x10));
					break;				
				default:
					xorChars[i] = ((char) (xorChars[i] ^ 0x5a));
			}
		}

		// Interning makes equal results share one String instance.
		return (new String(xorChars)).intern();
	}
}
