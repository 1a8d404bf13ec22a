/*
 * Loads a MIB definition once, when the class is first initialized: it resolves a class by name,
 * caches it in mibClass, and passes one of its resources to MibXmlLoader, logging before and
 * after. Every string argument passes through decode first.
 */
package com.valtarex.mibs;

import com.valtarex.lib.debug.Trace;
import com.valtarex.protocols.snmp.MibXmlLoader;

import java.io.IOException;

public final class MibValtarexDs
{
	public static int statusCode=0, errorCode=0;
	static
	{
		try
		{
			Trace.logInfo(decode(""),decode(""));
			// mibClass is resolved only while it is still null and is then reused; a
			// ClassNotFoundException comes out as NoClassDefFoundError, which neither catch below
			// handles.
			MibXmlLoader.loadMib( (MibValtarexDs.mibClass != null ? MibValtarexDs.mibClass : (MibValtarexDs.mibClass = classForName(decode(""))) ).getResourceAsStream(decode("")));
            Trace.logInfo(decode(""),decode(""));
		}
		catch (IOException e)
		{
			// IO failures are logged and swallowed, so class initialization still completes.
			Trace.logError(decode(""),decode(""), e );
		}
		catch (NullPointerException e)
		{
			Trace.logError(decode(""),decode(""), e );
		}
	}
	static Class classForName(String s)
	{
		try
		{
			return Class.forName(s);
		}
		catch (ClassNotFoundException classnotfoundexception)
		{
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
	}

	// Decoder
	private static String decode(String s)
    {
        char ac[] = s.toCharArray();
        // Each char is XORed with one of five keys picked by index modulo 5, so index 7 gives 7 %
        // 5 = 2 and uses the third key; running it twice restores the input.
        for(int i = 0; i < ac.length; i++)
        {
            char c = ac[i];
            switch(i % 5)
            {
            case 0: // '\0'
                c ^= 0x72;
                break;

            case 1: // '\001'
                c ^= 0x45;
                break;

            case 2: // '\002'
                c ^= 0x78;
                break;

            case 3: // '\003'
                c ^= 0x71;
                break;

            default:
                c ^= 0x1d;
                break;
            }
            ac[i] = c;
        }

        return new String(ac);
    }
	
	// ------------------- Private static vars ---------------
	// Cached class whose loader provides the MIB resource
	static Class mibClass;

}
