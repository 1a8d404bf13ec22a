package com.valtarex.lib.net;

import com.valtarex.lib.debug.Trace;

/**
 * Loads the native networking library and reports whether it is available.
 * 
 */

public class NetworkingNativeLibrary
{
    protected static boolean loaded = false;

    static // the static initializer
    {
        String sLibrary =
            NetworkingNativeLibrary.unscrambleToString(NetworkingNativeLibrary.toScrambledChars(""));
        try
        {
            System.loadLibrary(sLibrary);
            loaded = true;
            Trace.logInfo(
                NetworkingNativeLibrary.unscrambleToString(NetworkingNativeLibrary.toScrambledChars("")),
                NetworkingNativeLibrary.unscrambleToString(NetworkingNativeLibrary.toScrambledChars("")));
        }
        catch (UnsatisfiedLinkError e)
        {
            Trace.logError(
                NetworkingNativeLibrary.unscrambleToString(NetworkingNativeLibrary.toScrambledChars("")),
                NetworkingNativeLibrary.unscrambleToString(NetworkingNativeLibrary.toScrambledChars("")),
                e);
            loaded = false;
        }
    }

    public static boolean isLoaded()
    {
        return loaded;
    }

    /**
     * Converts a scrambled string into a char array, flipping the first char of one-char strings.
     * 
     * @param csPackage The scrambled string
     * @return The scrambled chars
     */
    private static char[] toScrambledChars(String csPackage)
    {
        char[] chars = csPackage.toCharArray();
        chars[0] = chars.length < 2 ? (char) ((int) chars[0] ^ 0x10) : chars[0];
        return chars;
    }

    /**
     * Unscrambles the chars in place with a repeating five-value XOR key.
     * 
     * @param chars The scrambled chars
     * @return The unscrambled, interned string
     */
    private static String unscrambleToString(char[] chars)
    {
        int length = chars.length;

        for (int index = 0; index < length; index++)
        {
            chars[index] ^=
                ((index % 5) == 0 ? 72 : ((index % 5) == 1 ? 3 : ((index % 5) == 2 ? 26 : ((index % 5) == 3 ? 26 : 16))));
        }
        return new String(chars).intern();
    }
}
