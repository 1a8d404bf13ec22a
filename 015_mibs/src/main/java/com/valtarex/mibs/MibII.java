/*
 * Loads a MIB definition from an XML resource once, when the class is first initialized, and logs
 * before and after. Every string it uses passes first through a character-wise XOR routine.
 */
package com.valtarex.mibs;

import com.valtarex.lib.debug.Trace;
import com.valtarex.protocols.snmp.MibXmlLoader;

import java.io.IOException;

public final class MibII
{
	/**
	 * Holds the resolved class and is filled on first use, so later lookups skip the name search.
	 */
	static Class resourceClass;
	public static int b;
	public static int c;
	
	static 
	{
		try
		{
			Trace.logInfo(xorString(""), xorString(""));
			MibXmlLoader.loadMib((resourceClass == null ? resourceClass = classForName(xorString("")) : resourceClass).getResourceAsStream(xorString("")));
			Trace.logInfo(xorString(""), xorString(""));
		}
		catch (IOException e)
		{
			Trace.logError(xorString(""), xorString(""), e);
		}
		catch (NullPointerException e)
		{
			Trace.logError(xorString(""), xorString(""), e);
		}
	}
	
	/**
	 * Perform the class lookup.
	 */
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException ex)
		{
			// Rethrows as an unchecked Error, so static initializers can call this without
			// handling a checked exception.
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
	
    private static String xorString(String x)
    {
        char[] y = x.toCharArray();
        // Each char is XORed with one of five key chars chosen by i%5, so index 7 uses the third
        // key char. Applying it twice returns the input, and empty input yields an empty string.
        for (int i=0,len=y.length; i<len; i++) switch(i%5) {
            case 0: y[i]^='a';
                break;
            case 1: y[i]^='l';
                break;
            case 2: y[i]^='\003';
                break;
            case 3: y[i]^='H';
                break;
            default: y[i]^='q';
                break;
        }
        
        return new String(y);
    }
}
