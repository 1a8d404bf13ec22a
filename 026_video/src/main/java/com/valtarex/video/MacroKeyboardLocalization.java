/*
 * Properties subclass that loads a localization resource whose name is derived from a given file
 * name. It keeps a static cache of instances keyed by that name, plus a default instance created
 * on the first lookup. A key that is missing comes back wrapped in a fixed prefix and suffix
 * instead of null.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

public class MacroKeyboardLocalization extends Properties {
 
	private static HashMap instanceCache = null;
	private static MacroKeyboardLocalization defaultInstance = null;
	
	public MacroKeyboardLocalization(String keybLocFile) {
		try {
			// get filename
			String filename = keybLocFile.substring(0, keybLocFile.lastIndexOf(decodeString("")));
			filename = filename + decodeString("");
			filename = filename + decodeString("");

			// The class is resolved once and kept in a static field, and the resource path is
			// resolved relative to that class.
			Class cl = cachedClass;
			if (cl == null) {
				cl = classForName(decodeString(""));
				cachedClass = cl;
			}

			InputStream kblFile = cachedClass.getResourceAsStream(filename);
			this.load(kblFile);
			kblFile.close();
		} catch (Exception e) {
			Trace.logError(decodeString(""), e.getMessage(), e);
		}
	}
  
	public String getProperty(String key) {
		String returnKey = super.getProperty(key);
		if (returnKey == null) {
			returnKey = decodeString("") + key + decodeString("");
		}
		
		return returnKey;
	}
  
	/**
	 * A missing key falls back exactly as in the single-argument form.
	 */
	public String getProperty(String key, String defaultKey) {
		String returnKey = super.getProperty(key);
		if (returnKey == null) {
			returnKey = decodeString("") + key + decodeString("");
		}
				
		return returnKey;
	}
  
	/**
	 * Each distinct name is loaded at most once; a load that fails still caches an empty instance
	 * under that name.
	 */
	public static MacroKeyboardLocalization getInstance(String keybLocFile) {
		if (instanceCache == null) {
			instanceCache = new HashMap(10);
			defaultInstance = new MacroKeyboardLocalization(decodeString(""));
			instanceCache.put(decodeString(""), defaultInstance);
		}

		Object instance = instanceCache.get(keybLocFile);
		if (instance == null) {
			instance = new MacroKeyboardLocalization(keybLocFile);
			if (instance != null) {
				instanceCache.put(keybLocFile, instance);
			} else {
				instance = defaultInstance;
			}
		}

		return (MacroKeyboardLocalization) instance;
	}

	public static void main(String[] args) {
		new MacroKeyboardLocalization(decodeString(""));
	}

	static Class cachedClass;
	
	/**
	 * Converts ClassNotFoundException into NoClassDefFoundError, an Error, so the constructor's
	 * catch of Exception does not intercept it.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

    /**
     * Uses the same index-modulo-5 XOR scheme as the other file's decoder, but with different
     * keys.
     */
    private static String decodeString(String decodeme)
    {
        char[] temp = decodeme.toCharArray();
        int size = temp.length;
        char xorKey;
        
        for (int i = 0; i < size; ++i)
        {
            switch (i % 5)
            {
                case 0: xorKey = 0x22; break;
                case 1: xorKey = 0x36; break;
                case 2: xorKey = 0x17; break;
                case 3: xorKey = 0x19; break;
                default: xorKey = 0x19; break;
            }
            temp[i] = (char)(temp[i] ^ xorKey);
        }
        return new String(temp);
    }
}
