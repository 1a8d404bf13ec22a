/*
 * Supplies a fixed set of 66 normal and 66 rollover Swing icons, indexed 0 to 65, loaded from
 * classpath resources on first request. The getIcon and getRolloverIcon accessors check a shared
 * static flag and, if it is unset, call loadIcons. loadIcons fills both static arrays through
 * loadIcon and then blocks on a MediaTracker until each image has been waited for. loadIcon
 * resolves resources relative to a class looked up once by name and cached in a static field.
 * Every resource, class and bundle name passes through decodeString before use.
 */
package com.valtarex.video;

import java.awt.Container;
import java.awt.MediaTracker;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * <H1>Icons</H1> Static class to get icons.
 */
public class Icons {

	/**
	 * Our resource bundle.
	 */
	private static final ResourceBundle resourceBundle =
		ResourceBundle.getBundle(decodeString(""));
	
	/** Stores cached icon images. */
	protected static ImageIcon[] normalIcons = new ImageIcon[66];
		
	/** Stores cached rollover icons. */
	protected static ImageIcon[] rolloverIcons = new ImageIcon[66];

	/** True if icons are loaded yet. */
	protected static boolean iconsLoaded = false;

	/** Loads all normal and rollover icons and waits until their images are loaded. */
	protected void loadIcons() {
		// Each normal slot from 0 to 65 is filled before any image is tracked, so the tracking
		// loops below can call getImage on every entry.
		normalIcons[0] = loadIcon(decodeString(""));
		normalIcons[1] = loadIcon(decodeString(""));
		normalIcons[2] = loadIcon(decodeString(""));
		normalIcons[3] = loadIcon(decodeString(""));
		normalIcons[4] = loadIcon(decodeString(""));
		normalIcons[5] = loadIcon(decodeString(""));
		normalIcons[6] = loadIcon(decodeString(""));
		normalIcons[7] = loadIcon(decodeString(""));
		normalIcons[8] = loadIcon(decodeString(""));
		normalIcons[9] = loadIcon(decodeString(""));
		normalIcons[10] = loadIcon(decodeString(""));
		normalIcons[11] = loadIcon(decodeString(""));
		normalIcons[12] = loadIcon(decodeString(""));
		normalIcons[13] = loadIcon(decodeString(""));
		normalIcons[14] = loadIcon(decodeString(""));
		normalIcons[15] = loadIcon(decodeString(""));
		normalIcons[16] = loadIcon(decodeString(""));
		normalIcons[17] = loadIcon(decodeString(""));
		normalIcons[18] = loadIcon(decodeString(""));
		normalIcons[19] = loadIcon(decodeString(""));
		normalIcons[20] = loadIcon(decodeString(""));
		normalIcons[21] = loadIcon(decodeString(""));
		normalIcons[22] = loadIcon(decodeString(""));
		normalIcons[23] = loadIcon(decodeString(""));
		normalIcons[24] = loadIcon(decodeString(""));
		normalIcons[25] = loadIcon(decodeString(""));
		normalIcons[26] = loadIcon(decodeString(""));
		normalIcons[27] = loadIcon(decodeString(""));
		normalIcons[28] = loadIcon(decodeString(""));
		normalIcons[29] = loadIcon(decodeString(""));
		normalIcons[30] = loadIcon(decodeString(""));
		normalIcons[31] = loadIcon(decodeString(""));
		normalIcons[32] = loadIcon(decodeString(""));
		normalIcons[33] = loadIcon(decodeString(""));
		normalIcons[34] = loadIcon(decodeString(""));
		normalIcons[35] = loadIcon(decodeString(""));
		normalIcons[36] = loadIcon(decodeString(""));
		normalIcons[37] = loadIcon(decodeString(""));
		normalIcons[38] = loadIcon(decodeString(""));
		normalIcons[39] = loadIcon(decodeString(""));
		normalIcons[40] = loadIcon(decodeString(""));
		normalIcons[41] = loadIcon(decodeString(""));
		normalIcons[42] = loadIcon(decodeString(""));
		normalIcons[43] = loadIcon(decodeString(""));
		normalIcons[44] = loadIcon(decodeString(""));
		normalIcons[45] = loadIcon(decodeString(""));
		normalIcons[46] = loadIcon(decodeString(""));
		normalIcons[47] = loadIcon(decodeString(""));
		normalIcons[48] = loadIcon(decodeString(""));
		normalIcons[49] = loadIcon(decodeString(""));
		normalIcons[50] = loadIcon(decodeString(""));
		normalIcons[51] = loadIcon(decodeString(""));
		normalIcons[52] = loadIcon(decodeString(""));
		normalIcons[53] = loadIcon(decodeString(""));
		normalIcons[54] = loadIcon(decodeString(""));
		normalIcons[55] = loadIcon(decodeString(""));
		normalIcons[56] = loadIcon(decodeString(""));
		normalIcons[57] = loadIcon(decodeString(""));
		normalIcons[58] = loadIcon(decodeString(""));
		normalIcons[59] = loadIcon(decodeString(""));
		normalIcons[60] = loadIcon(decodeString(""));
		normalIcons[61] = loadIcon(decodeString(""));
		normalIcons[62] = loadIcon(decodeString(""));
		normalIcons[63] = loadIcon(decodeString(""));
		normalIcons[64] = loadIcon(decodeString(""));
		normalIcons[65] = loadIcon(decodeString(""));

		// Now rollovers...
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
		rolloverIcons[44] = loadIcon(decodeString(""));
		rolloverIcons[45] = loadIcon(decodeString(""));
		rolloverIcons[46] = loadIcon(decodeString(""));
		rolloverIcons[47] = loadIcon(decodeString(""));
		rolloverIcons[48] = loadIcon(decodeString(""));
		rolloverIcons[49] = loadIcon(decodeString(""));
		rolloverIcons[50] = loadIcon(decodeString(""));
		rolloverIcons[51] = loadIcon(decodeString(""));
		rolloverIcons[52] = loadIcon(decodeString(""));
		rolloverIcons[53] = loadIcon(decodeString(""));
		rolloverIcons[54] = loadIcon(decodeString(""));
		rolloverIcons[55] = loadIcon(decodeString(""));
		rolloverIcons[56] = loadIcon(decodeString(""));
		rolloverIcons[57] = loadIcon(decodeString(""));
		rolloverIcons[58] = loadIcon(decodeString(""));
		rolloverIcons[59] = loadIcon(decodeString(""));
		rolloverIcons[60] = loadIcon(decodeString(""));
		rolloverIcons[61] = loadIcon(decodeString(""));
		rolloverIcons[62] = loadIcon(decodeString(""));
		rolloverIcons[63] = loadIcon(decodeString(""));
		rolloverIcons[64] = loadIcon(decodeString(""));
		rolloverIcons[65] = loadIcon(decodeString(""));

		// Next, ensure that all icons are fully loaded...
		MediaTracker mt = new MediaTracker(new Container());

		// Normal icon i is registered under tracker ID i, and rollover icon i under ID i plus the
		// normal array length. With 66 slots, rollover 0 gets ID 66 and rollover 65 gets ID 131,
		// so the two ranges never overlap.
		for (int i = 0; i < normalIcons.length; i++)
			mt.addImage(normalIcons[i].getImage(), i);

		for (int i = 0; i < rolloverIcons.length; i++)
			mt.addImage(rolloverIcons[i].getImage(), i+normalIcons.length);

		// Waiting on each ID in ascending order blocks until that image finishes loading or fails.
		// An interrupt during one wait is caught, and the loop moves on to the next ID.
		for (int i = 0; i < normalIcons.length; i++) {
			try {
				mt.waitForID(i);
			} catch (InterruptedException ex) {
				// go on with the next image
			}
		}

		for (int i = 0; i < rolloverIcons.length; i++) {
			try {
				mt.waitForID(i+normalIcons.length);
			} catch (InterruptedException ex) {
				// go on with the next image
			}
		}			

		// The flag is set after both wait loops whether or not a wait was interrupted. Later
		// getIcon and getRolloverIcon calls then return the arrays as they stand without
		// reloading.
		iconsLoaded = true;
	}

	/**
	 * Looks up the resource through the cached class's getResource, so a relative name is resolved
	 * against that class's package. The first call performs the Class.forName lookup and stores
	 * the result in iconClass; later calls reuse it.
	 */
	protected ImageIcon loadIcon(String szResourceName) {		
		return new ImageIcon((iconClass == null
				? (iconClass = classForName(decodeString("")))
				: iconClass).getResource(szResourceName));
	}
		
	/**
	 * The first call to either accessor triggers the full load of all 132 icons. iconIndex must
	 * lie in 0 to 65, otherwise the array access throws ArrayIndexOutOfBoundsException.
	 */
	public final Icon getIcon(int iconIndex) {
		if (!iconsLoaded)
			loadIcons();

		return normalIcons[iconIndex];
	}

	/**
	 * Uses the same lazy-load check as getIcon and reads the rollover slot at the same index, so
	 * index n here pairs with getIcon(n).
	 */
	public final Icon getRolloverIcon(int iconIndex) {
		if (!iconsLoaded)
			loadIcons();

		return rolloverIcons[iconIndex];
	}
	
	/**
	 * Reports the fixed array size of 66 without loading anything, so it can be called before the
	 * first getIcon call.
	 */
	public final int getIconCount() {
		return normalIcons.length;
	}

	/**
	 * Holds the class used as the resource anchor; it stays null until loadIcon first runs.
	 */
	static Class iconClass;

	/**
	 * Converts the checked ClassNotFoundException into NoClassDefFoundError, an unchecked Error,
	 * so loadIcon needs no throws clause.
	 */
	static Class classForName(String clazz) {
		try {
			return Class.forName(clazz);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/** XORs each character with a key repeating every five positions. */
	private static String decodeString(String s)
	{
		// Works on the copy returned by toCharArray and builds a new String, leaving the argument
		// unchanged; an input of length n yields an output of length n.
		char ac[] = s.toCharArray();
		for(int i = 0; i < ac.length; i++) {
			int key;
			// The key depends only on the position modulo 5: positions 0 and 5 use 22, 1 and 6 use
			// 119, 2 and 7 use 112, 3 and 8 use 44, and 4 and 9 use 122.
			switch (i % 5) {
				case 0:
					key = 22;
					break;
				case 1:
					key = 119;
					break;
				case 2:
					key = 112;
					break;
				case 3:
					key = 44;
					break;
				default:
					key = 122;
					break;
			}
			// XOR with the same key is its own inverse, so passing the result through decodeString
			// again restores the input. For example, the character code 65 at position 0 becomes
			// 65 ^ 22 = 87.
			ac[i] = (char) (ac[i] ^ key);
		}

		return new String(ac);
	}
}
