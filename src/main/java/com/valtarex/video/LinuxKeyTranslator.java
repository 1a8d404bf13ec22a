package com.valtarex.video;

/**
 * Key translation values for Linux key codes.
 */

public class LinuxKeyTranslator implements NativeKeyTranslator {

	/** Integer constant of the German sharp s key code. */
    public static final int XK_SSHARP = 0x00DF;
	public static final String TRACE_CONTEXT = xorCharsToString(stringToXorChars(""));
    
    /** Key value for the German sharp s key code. */
    public static final int JAVA_SSHARP = XK_SSHARP;


	static private char[] stringToXorChars(String p) {

		char chars[] = p.toCharArray();

		if (chars.length < 2) {
			chars[0] ^= 30;
		}
		return chars;
	}

	static private String xorCharsToString(char[] p) {

		int len = p.length;
		char[] v_ = p;
		for (int v = 0; len > v; v++) {
			v_[v] ^= (v % 5 == 0 ? 79
				: v % 5 == 1 ? 9 : v % 5 == 2 ? 116 : v % 5 == 3 ? 76 : 30);
		}
		return new String(v_).intern();
	}
}
