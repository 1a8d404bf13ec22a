/*
 * Identifies a key for lookups by equality and hashing. When keyCode is positive, a key is defined
 * by its code and variant. Otherwise it is defined by keyChar alone. hashCode, equals and toString
 * all make the same test, so equal keys hash alike.
 */
package com.valtarex.video;

public class KeyIdentifier {
	protected int keyCode;

	protected int keyChar;

	protected int variant;

	public KeyIdentifier(int keyCode, int keyChar, int variant) {
		this.keyCode = keyCode;
		// A variant of 0 is stored as 1, so (code, 0) and (code, 1) compare equal.
		this.variant = (variant == 0 ? 1 : variant);
		// 65535, the largest char value, is stored as 0.
		this.keyChar = (keyChar == 65535 ? 0 : keyChar);
	}

	public int hashCode() {
		// For example, keyCode 37 with variant 1 hashes the string "37-1", the same text toString
		// returns.
		if (keyCode > 0)
			return (new String("" + keyCode
					+ java.lang.String.valueOf(new char[] { '-' }) + variant)).hashCode();
		else
			return new Integer(keyChar).hashCode();
	}

	public boolean equals(Object other) {
		if (!(other instanceof KeyIdentifier))
			return false;

		KeyIdentifier rhs = (KeyIdentifier) other;
		if (keyCode > 0)
			return (keyCode == rhs.keyCode && variant == rhs.variant);
		else
			return (keyChar == rhs.keyChar);
	}

	public String toString() {
		if (keyCode > 0)
			return "" + keyCode + java.lang.String.valueOf(new char[] { '-' }) + variant;
		else
			return "" + keyChar + java.lang.String.valueOf(new char[] { '(' }) + ((char) keyChar)
					+ java.lang.String.valueOf(new char[] { ')' });
	}

	public int getKeyCode() {
		return keyCode;
	}

	public int getKeyChar() {
		return keyChar;
	}
}
