package com.valtarex.video;

/**
 * Key translation values for Mac OS X key codes.
 */

public class MacOSXKeyTranslator implements NativeKeyTranslator {

    /** Integer constant of the German sharp s key code. */
    public static final int XK_SSHARP = 0x00DF;
	public static final String TRACE_CONTEXT = xorCharsToString(stringToXorChars(""));
    
	/** Key value for the German sharp s key code. */
    public static final int JAVA_SSHARP = XK_SSHARP;

    private static char[] stringToXorChars(String p) {

        char chars[] = p.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 71;
        }
        return chars;
    }

    private static String xorCharsToString(char[] p) {

        int len = p.length;
        char[] v_ = p;
        for (int v = 0; len > v; v++) {
            v_[v] ^= (v % 5 == 0 ? 126
                : v % 5 == 1 ? 92
                    : v % 5 == 2 ? 62 : v % 5 == 3 ? 71 : 71);
        }
        return new String(v_).intern();
    }
}
