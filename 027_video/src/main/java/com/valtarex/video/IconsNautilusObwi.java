/*
 * Fills the inherited icons and rolloverIcons arrays at slots 0 through 43 from resource names
 * that are each passed through decodeString before reaching loadIcon. It then hands the slot count
 * to trackIcons. A resource bundle is also looked up once, when the class is initialized, using a
 * name that goes through the same decoder. decodeString is the one helper shared by the bundle
 * lookup and every icon load.
 */
package com.valtarex.video;

public class IconsNautilusObwi extends Icons
{
	/**
	 * Resolved during static initialization, before any instance exists; a missing bundle makes
	 * getBundle throw MissingResourceException, which surfaces as ExceptionInInitializerError.
	 */
	private static final java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle(decodeString(""));

	/**
	 * Slot i of icons and slot i of rolloverIcons are filled from separate names, so the two
	 * arrays stay index-aligned across all 44 slots.
	 */
	protected void loadIcons()
	{
		icons[0] = loadIcon(decodeString(""));
		icons[1] = loadIcon(decodeString(""));
		icons[2] = loadIcon(decodeString(""));
		icons[3] = loadIcon(decodeString(""));
		icons[4] = loadIcon(decodeString(""));
		icons[5] = loadIcon(decodeString(""));
		icons[6] = loadIcon(decodeString(""));
		icons[7] = loadIcon(decodeString(""));
		icons[8] = loadIcon(decodeString(""));
		icons[9] = loadIcon(decodeString(""));
		icons[10] = loadIcon(decodeString(""));
		icons[11] = loadIcon(decodeString(""));
		icons[12] = loadIcon(decodeString(""));
		icons[13] = loadIcon(decodeString(""));
		icons[14] = loadIcon(decodeString(""));
		icons[15] = loadIcon(decodeString(""));
		icons[16] = loadIcon(decodeString(""));
		icons[17] = loadIcon(decodeString(""));
		icons[18] = loadIcon(decodeString(""));
		icons[19] = loadIcon(decodeString(""));
		icons[20] = loadIcon(decodeString(""));
		icons[21] = loadIcon(decodeString(""));
		icons[22] = loadIcon(decodeString(""));
		icons[23] = loadIcon(decodeString(""));
		icons[24] = loadIcon(decodeString(""));
		icons[25] = loadIcon(decodeString(""));
		icons[26] = loadIcon(decodeString(""));
		icons[27] = loadIcon(decodeString(""));
		icons[28] = loadIcon(decodeString(""));
		icons[29] = loadIcon(decodeString(""));
		icons[30] = loadIcon(decodeString(""));
		icons[31] = loadIcon(decodeString(""));
		icons[32] = loadIcon(decodeString(""));
		icons[33] = loadIcon(decodeString(""));
		icons[34] = loadIcon(decodeString(""));
		icons[35] = loadIcon(decodeString(""));
		icons[36] = loadIcon(decodeString(""));
		icons[37] = loadIcon(decodeString(""));
		icons[38] = loadIcon(decodeString(""));
		icons[39] = loadIcon(decodeString(""));
		icons[40] = loadIcon(decodeString(""));
		icons[41] = loadIcon(decodeString(""));
		icons[42] = loadIcon(decodeString(""));
		icons[43] = loadIcon(decodeString(""));

		// Rollover icons
		rolloverIcons[0] = loadIcon(decodeString(""));
		rolloverIcons[1] = loadIcon(decodeString(""));
		rolloverIcons[2] = loadIcon(decodeString(""));
		rolloverIcons[3] = loadIcon(decodeString(""));
		rolloverIcons[4] = loadIcon(decodeString(""));
		rolloverIcons[5] = loadIcon(decodeString(""));
		rolloverIcons[6] = loadIcon(decodeString(""));
		rolloverIcons[7] = loadIcon(decodeString(""));
		rolloverIcons[8] = loadIcon(decodeString(""));
		rolloverIcons[9] = loadIcon(decodeString(""));
		rolloverIcons[10] = loadIcon(decodeString(""));
		rolloverIcons[11] = loadIcon(decodeString(""));
		rolloverIcons[12] = loadIcon(decodeString(""));
		rolloverIcons[13] = loadIcon(decodeString(""));
		rolloverIcons[14] = loadIcon(decodeString(""));
		rolloverIcons[15] = loadIcon(decodeString(""));
		rolloverIcons[16] = loadIcon(decodeString(""));
		rolloverIcons[17] = loadIcon(decodeString(""));
		rolloverIcons[18] = loadIcon(decodeString(""));
		rolloverIcons[19] = loadIcon(decodeString(""));
		rolloverIcons[20] = loadIcon(decodeString(""));
		rolloverIcons[21] = loadIcon(decodeString(""));
		rolloverIcons[22] = loadIcon(decodeString(""));
		rolloverIcons[23] = loadIcon(decodeString(""));
		rolloverIcons[24] = loadIcon(decodeString(""));
		rolloverIcons[25] = loadIcon(decodeString(""));
		rolloverIcons[26] = loadIcon(decodeString(""));
		rolloverIcons[27] = loadIcon(decodeString(""));

		rolloverIcons[28] = loadIcon(decodeString(""));
		rolloverIcons[29] = loadIcon(decodeString(""));
		rolloverIcons[30] = loadIcon(decodeString(""));
		rolloverIcons[31] = loadIcon(decodeString(""));
		rolloverIcons[32] = loadIcon(decodeString(""));
		rolloverIcons[33] = loadIcon(decodeString(""));
		rolloverIcons[34] = loadIcon(decodeString(""));
		rolloverIcons[35] = loadIcon(decodeString(""));
		rolloverIcons[36] = loadIcon(decodeString(""));
		rolloverIcons[37] = loadIcon(decodeString(""));
		rolloverIcons[38] = loadIcon(decodeString(""));
		rolloverIcons[39] = loadIcon(decodeString(""));
		rolloverIcons[40] = loadIcon(decodeString(""));
		rolloverIcons[41] = loadIcon(decodeString(""));
		rolloverIcons[42] = loadIcon(decodeString(""));
		rolloverIcons[43] = loadIcon(decodeString(""));
		// 44 is the highest filled index, 43, plus one; adding a slot to either array means
		// raising this count as well.
		trackIcons(44);
	}

	/**
	 * XORs each char with a key picked by its index mod 5, cycling through 0x03, 0x11, 0x06, 0x62
	 * and 0x7B. XOR undoes itself, so the same routine turns plain text into stored form and back.
	 * A null argument throws NullPointerException at toCharArray.
	 */
	private static String decodeString(final String p_stringToDecode)
	{
		// toCharArray returns a new array, so the in-place XOR below leaves the caller's string
		// untouched.
		final char[] l_chars = p_stringToDecode.toCharArray();
		final int l_length = l_chars.length;

		for (int l_index = 0; l_index < l_length; l_index++)
		{
			// Example: index 7 gives 7 % 5 = 2 and key 0x06, and index 13 gives 3 and key 0x62.
			// The compound ^= narrows back to char implicitly, and since every key is below 0x100
			// only the low byte of each char changes.
			l_chars[l_index] ^= (l_index % 5 == 0) ? 0x03 : (l_index % 5 == 1) ? 0x11 : (l_index % 5 == 2) ? 0x06 : (l_index % 5 == 3) ? 0x62 : 0x7B;
		}

		return new String(l_chars);
	}
}
