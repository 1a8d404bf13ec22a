/*
 * Builds a key string from an OEM name and a count. Each character of the name is looked up in a
 * table, the indices are folded into a seed, and a Random seeded with it picks table entries. The
 * same name and count always give the same key, since Random with a fixed seed yields a fixed
 * sequence. The command-line entry prints the inputs, the seed and the key.
 */
package com.valtarex.avworks.services;

import com.valtarex.lib.debug.Trace;

import java.util.Random;

public class OemKeyGenerator
{
    private static final String[] strings = {
        decode( "" ),
        decode( "" ),
        decode( "" )
    };
    
    private static String[] alphabet =
    {
        "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", ""
    };

    // Reverses the XOR masking applied to the embedded strings.
    private static String decode( String text )
    {
        char[] chars = text.toCharArray();
        // The mask repeats every five characters, so index 7 uses case 7 % 5 = 2.
        for( int ia = 0; ia < chars.length; ++ia )
        {
            int mask;
            switch( ia % 5 )
            {
                case 0:
                    mask = 16;
                    break;
                case 1:
                    mask = 102;
                    break;
                case 2:
                    mask = 72;
                    break;
                case 3:
                    mask = 35;
                    break;
                default:
                    mask = 76;
                    break;
            }
            chars[ia] = (char) ( chars[ia] ^ mask );
        }
        return new String( chars ).intern();
    }

    private static long findValue( String item )
    {
        for( int ia = 0; ia < alphabet.length; ++ia )
        {
            if( alphabet[ia].equalsIgnoreCase( item ) )
            {
                return ia;
            }
        }
        // Characters with no match count as 0, the same as the first entry.
        return 0;
    }

    private static long generateSeed( String key )
    {
        long seed = 0;

        for( int ia = 0; ia < key.length(); ++ia )
        {
            // The shift equals the key length, so a three-character key with indices a, b, c gives
            // ((a << 3) + b << 3) + c.
            seed = ( seed << key.length() ) + findValue( String.valueOf( key.charAt( ia ) ) );
        }

        return seed;
    }

    public static String generateKey( String oem, int productID )
    {
        long seed = generateSeed( oem );

        Random generator = new Random( seed );

        String temp = "";

        // A count of zero or less yields an empty string.
        for( int ia = 0; ia < productID; ++ia )
        {
            temp += alphabet[generator.nextInt( alphabet.length )];
        }

        return temp;
    }


    public static void main(String[] args)
	{
		Trace.startLogging(null);
		
		// Requires two arguments: the OEM name, then the count as an integer.
		System.out.print(strings[2] + args[0] + " " + args[1] + "\n");
		System.out.print(strings[1] + generateSeed(args[0]) + "\n");
		int i = (new Integer(args[1])).intValue();
		System.out.print(strings[0] + generateKey(args[0], i));
	}
}
