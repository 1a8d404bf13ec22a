package com.valtarex.video;

import java.awt.Container;
import java.awt.MediaTracker;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * This class manages the icons used in the PanelToolbar. This class is meant to be a central location for the management and creation of
 * icons, both the normal icons and their rollover variants.
 *
 */

public class Icons {

	private static final ResourceBundle resourceBundle = ResourceBundle.getBundle(decodeString(""));
	/** Array of icons currently loaded */
	protected static ImageIcon[] icons = new ImageIcon[66];

	/** Array of rollover icons currently loaded */
	protected static ImageIcon[] rolloverIcons = new ImageIcon[66];
	/** Whether or not the icons have been loaded. */
	protected static boolean iconsLoaded = false;
	/** Class whose resources hold the icon files, resolved on first use. */
	static Class resourceClass;

	/**
	 * Load all the icons. This method will be called when getIcon() or getRolloverIcon() is called for the first time, so the icons
	 * are not loaded when this object is instantiated.
	 */
	protected void loadIcons() {

		// load the normal icons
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
		icons[44] = loadIcon(decodeString(""));
		icons[45] = loadIcon(decodeString(""));
		icons[46] = loadIcon(decodeString(""));
		icons[47] = loadIcon(decodeString(""));
		icons[48] = loadIcon(decodeString(""));
		icons[49] = loadIcon(decodeString(""));
		icons[50] = loadIcon(decodeString(""));
		icons[51] = loadIcon(decodeString(""));
		icons[52] = loadIcon(decodeString(""));
		icons[53] = loadIcon(decodeString(""));
		icons[54] = loadIcon(decodeString(""));
		icons[55] = loadIcon(decodeString(""));
		icons[56] = loadIcon(decodeString(""));
		icons[57] = loadIcon(decodeString(""));
		icons[58] = loadIcon(decodeString(""));
		icons[59] = loadIcon(decodeString(""));
		icons[60] = loadIcon(decodeString(""));
		icons[61] = loadIcon(decodeString(""));
		icons[62] = loadIcon(decodeString(""));
		icons[63] = loadIcon(decodeString(""));
		icons[64] = loadIcon(decodeString(""));
		icons[65] = loadIcon(decodeString(""));
		// load the rollover icons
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
		// track the icons until they get loaded so we have them ready before they need to be displayed
		trackIcons(icons.length);
	} // end loadIcons()


	/**
	 * Track the icons until they get loaded so we have them ready before they need to be displayed.
	 *
	 * @param numberOfIcons the number of icons to track
	 */
	protected void trackIcons(int numberOfIcons) {
		boolean skip = PanelToolbar.skipGuards;
		MediaTracker tracker = new MediaTracker(new Container());
		int i = 0; // used locally to track progress

		// the counter is only reset when a loop runs to its end
		for (;;) {
			if (i >= numberOfIcons) {
				i = 0;
				break;
			}
			tracker.addImage(icons[i].getImage(), i);
			i++;
			if (skip) break;
		}

		for (;;) {
			if (i >= numberOfIcons) {
				i = 0;
				break;
			}
			tracker.addImage(rolloverIcons[i].getImage(), icons.length + i);
			i++;
			if (skip) break;
		}

		for (;;) {
			if (i >= numberOfIcons) {
				i = 0;
				break;
			}
			try {
				tracker.waitForID(i);
				if (skip) break;
			} catch (InterruptedException ie) {
				// ignore and move on to the next icon
			}
			i++;
		}

		while (i < numberOfIcons) {
			try {
				tracker.waitForID(icons.length + i);
				if (skip) return;
			} catch (InterruptedException ie) {
				// ignore and move on to the next icon
			}
			i++;
			if (skip) break;
		}

		iconsLoaded = true; // set the flag telling that the icons are loaded
	} // end trackIcons()


	/**
	 * Load the icon.
	 *
	 * @param fileName name of the icon file to load
	 * @return ImageIcon representing the icon contained in the file
	 */
	protected ImageIcon loadIcon(String fileName) {
		if (resourceClass == null) {
			resourceClass = loadClass(decodeString(""));
		}
		return new ImageIcon(resourceClass.getResource(fileName));
	} // end loadIcon(String)


	/**
	 * Get the icon represented by the enumerated value.
	 *
	 * @param icon enumerated value that represents the icon
	 * @return Icon representing the specified enumerated value
	 */
	public final Icon getIcon(int icon) {
		if (!iconsLoaded) {
			loadIcons();
		}
		return icons[icon];
	} // end getIcon(int)


	/**
	 * Get the icon to be used as a rollover representing the enumerated value.
	 *
	 * @param icon enumerated value that represents the icon
	 * @return Icon representing the specified enumerated value
	 */
	public final Icon getRolloverIcon(int icon) {
		if (!iconsLoaded) {
			loadIcons();
		}
		return rolloverIcons[icon];
	} // end getRolloverIcon(int)


	/**
	 * Get the number of icons managed by this class.
	 *
	 * @return int representing the number of icons managed by this class
	 */
	public final int getIconCount() {
		return icons.length;
	} // end getIconCount()

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
		}
	}

	private static String decodeString(String cipherText) {
		final char[] buf = cipherText.toCharArray();
		final int bufLen = buf.length;
		for (int j=0; j < bufLen; j++) {
			final int k = j;
			buf[k] = (char)(buf[k] ^ ((j % 5) == 0 ? 'c' : (j % 5) == 1 ? 'B' : (j % 5) == 2 ? '1' : (j % 5) == 3 ? 16 : 'Y'));
		}
		return new String(buf);
	}

}
