/*
 * Loads key labels from a properties resource and caches one instance per name through
 * getInstance, which creates a default entry on the first call. When PanelToolbar.skipGuards is
 * false, getProperty returns the key wrapped in markers instead of null, so missing labels stay
 * visible.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

public class MacroKeyboardLocalization extends Properties {

	private static HashMap instances = null;
	private static MacroKeyboardLocalization defaultInstance = null;

	public MacroKeyboardLocalization(String countryCode) {
		try {
			// Without the separator, lastIndexOf gives -1 and substring throws; the catch below
			// logs it and leaves the table empty.
			String rootName = countryCode.substring(0, countryCode.lastIndexOf(unscramble("")));
			String fileName = rootName + unscramble("") + unscramble("");
			if (!PanelToolbar.skipGuards) {
				// Cached statically after the first lookup; loadClass throws an Error, which
				// passes this catch and reaches the caller.
				if (resourceClass == null) {
					resourceClass = loadClass(unscramble(""));
				}
			}
			// A missing resource yields null, so load throws and the table stays empty.
			InputStream rbStringFile = resourceClass.getResourceAsStream(fileName);
			load(rbStringFile);
			rbStringFile.close();
		} catch (Exception ex) {
			Trace.logError(unscramble(""), ex.getMessage(), ex);
		}
	}

	public String getProperty(String key) {
		String str = super.getProperty(key);
		if (!PanelToolbar.skipGuards) {
			if (str == null) {
				str = unscramble("") + key + unscramble("");
			}
		}
		return str;
	}

	/**
	 * defaultValue is never used; missing keys get the same wrapped-key result as the one-argument
	 * form.
	 */
	public String getProperty(String key, String defaultValue) {
		String str = super.getProperty(key);
		if (!PanelToolbar.skipGuards) {
			if (str == null) {
				str = unscramble("") + key + unscramble("");
			}
		}
		return str;
	}

	public static MacroKeyboardLocalization getInstance(String fileName) {
		boolean skipGuards = PanelToolbar.skipGuards;
		MacroKeyboardLocalization keyboardLocalization = null;
		if (!skipGuards) {
			if (instances == null) {
				instances = new HashMap(10);
				defaultInstance = new MacroKeyboardLocalization(unscramble(""));
				instances.put(unscramble(""), defaultInstance);
			}
			keyboardLocalization = (MacroKeyboardLocalization) instances.get(fileName);
		}
		if (!skipGuards) {
			if (keyboardLocalization == null) {
				// The constructor catches its own exceptions, so a name whose file fails to load
				// is cached as an empty table and never retried.
				keyboardLocalization = new MacroKeyboardLocalization(fileName);
				if (!skipGuards) {
					if (keyboardLocalization != null) {
						instances.put(fileName, keyboardLocalization);
						if (skipGuards)
							keyboardLocalization = defaultInstance;
					} else {
						keyboardLocalization = defaultInstance;
					}
				} else {
					keyboardLocalization = defaultInstance;
				}
			}
		}
		return keyboardLocalization;
	}

	/**
	 * Builds one instance, exercising resource loading and its error logging.
	 */
	public static void main(String[] args) {
		MacroKeyboardLocalization translator = new MacroKeyboardLocalization(unscramble(""));
	}

	static Class resourceClass;

	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

	// XORs each character with a five-value repeating key
	private static String unscramble(String in) {
		char[] titleChars = in.toCharArray();

		for (int i = 0, j = titleChars.length; i < j; i++) {
			int encodeChar;
			// Same position-modulo-5 XOR as LinuxLibrary but with its own key values.
			switch (i % 5) {
				case 0:
					encodeChar = 26;
					break;
				case 1:
					encodeChar = 113;
					break;
				case 2:
					encodeChar = 14;
					break;
				case 3:
					encodeChar = 88;
					break;
				default:
					encodeChar = 49;
					break;
			}
			titleChars[i] = (char) (titleChars[i] ^ encodeChar);
		}
		return new String(titleChars);
	}
}
