/*
 * Builds one on-screen key button for the macro editor from a text specification, and changes its
 * caption as modifier states change. The private constructor splits the specification into tokens
 * and matches each one against prefixes from a static string table. From these it fills in the
 * key's kind, USB code, bounds, captions and icons, then configures the Swing button. Keys are
 * created through the package-private constructor. Modifier press and release events reach each
 * key through _access$1300, which updates that key's modifiers bitmask and picks the caption or
 * icon for the resulting combination.
 */
package com.valtarex.video;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.awt.Font;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * Extends JButton so the key is a non-focusable button placed at explicit bounds; its fields hold
 * the parsed specification and the current modifier state.
 */
class JDialogCreateEditMacro$JButtonMacroKey extends JButton {
	/**
	 * Selects how setState behaves: kinds 0 and 7 react to modifier events and all other kinds
	 * ignore them; it stays 0 when the specification has no type token.
	 */
	int keyKind = 0;
	int usbCode = 0;
	int x = 0;
	int y = 0;
	int width = 20;
	int height = 20;
	/**
	 * Bitmask of the modifiers currently held, built by OR-ing in pressed bits and clearing
	 * released ones; setState chooses the caption from its exact value.
	 */
	int modifiers = 0;
	String label = "";
	String tooltip = "";
	String shiftText = "";
	String ctrlText = "";
	String altText = "";
	String metaText = "";
	String fnText = "";
	String optionText = "";
	String commandText = "";
	String winText = "";
	String fallbackText = "";
	ImageIcon icon = null;
	ImageIcon shiftIcon = null;
	ImageIcon ctrlIcon = null;
	ImageIcon altIcon = null;
	ImageIcon fallbackIcon = null;
	final JDialogCreateEditMacro dialog;
	private static final String[] strings;

	// Encoded string table, decoded once when the class is loaded.
	static {
		String[] encoded = {
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "" };
		// Sized to 57 so every slot of the table is decoded; the constructor reads this array only
		// by fixed positions.
		String[] decoded = new String[57];
		for (int n = 0; n < decoded.length; n++) {
			decoded[n] = decode(encoded[n]);
		}
		strings = decoded;
	}

	/**
	 * XORs each character with a mask that cycles through 120, 5, 2, 126 and 86 every five
	 * positions; for example, index 7 gives 7 % 5 = 2, so the mask is 2. Interning lets equal
	 * results share one instance.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int n = 0; n < chars.length; n++) {
			int mask;
			switch (n % 5) {
			case 0:
				mask = 120;
				break;
			case 1:
				mask = 5;
				break;
			case 2:
				mask = 2;
				break;
			case 3:
				mask = 126;
				break;
			default:
				mask = 86;
				break;
			}
			chars[n] = (char) (chars[n] ^ mask);
		}
		return new String(chars).intern();
	}

	/**
	 * Throws ExceptionRequestFailed when a type token names no known kind or a numeric token is
	 * not an integer; tokens matching no prefix are skipped, and a later token with the same
	 * prefix overwrites an earlier one.
	 */
	private JDialogCreateEditMacro$JButtonMacroKey(JDialogCreateEditMacro dialog, String strSpec)
			throws ExceptionRequestFailed {
		this.dialog = dialog;
		String[] tokens = strSpec.split("");
		// Each token is a prefixed attribute of the key definition.
		for (int i = 0; i < tokens.length; i++) {
			if (tokens[i].startsWith(strings[28])) {
				// The text after the prefix is compared, ignoring case, against eleven table
				// entries, which give kinds 0 through 10 in the order the tests run.
				String sType = tokens[i].substring(5);
				if (sType.compareToIgnoreCase(strings[51]) == 0) {
					keyKind = 0;
				} else if (sType.compareToIgnoreCase(strings[48]) == 0) {
					keyKind = 1;
				} else if (sType.compareToIgnoreCase(strings[41]) == 0) {
					keyKind = 2;
				} else if (sType.compareToIgnoreCase(strings[18]) == 0) {
					keyKind = 3;
				} else if (sType.compareToIgnoreCase(strings[6]) == 0) {
					keyKind = 4;
				} else if (sType.compareToIgnoreCase(strings[21]) == 0) {
					keyKind = 5;
				} else if (sType.compareToIgnoreCase(strings[12]) == 0) {
					keyKind = 6;
				} else if (sType.compareToIgnoreCase(strings[33]) == 0) {
					keyKind = 7;
				} else if (sType.compareToIgnoreCase(strings[36]) == 0) {
					keyKind = 8;
				} else if (sType.compareToIgnoreCase(strings[25]) == 0) {
					keyKind = 9;
				} else if (sType.compareToIgnoreCase(strings[26]) == 0) {
					keyKind = 10;
				} else {
					throw new ExceptionRequestFailed(strings[30]);
				}
			} else if (tokens[i].startsWith(strings[16])) {
				String sUsbCode = tokens[i].substring(4);
				try {
					// A NumberFormatException from non-numeric text is turned into the request
					// failure, so a bad number never leaves a half-built key.
					usbCode = new Integer(sUsbCode);
				} catch (NumberFormatException e) {
					throw new ExceptionRequestFailed(strings[34]);
				}
			} else if (tokens[i].startsWith(strings[46])) {
				String sX = tokens[i].substring(2);
				try {
					x = new Integer(sX);
				} catch (NumberFormatException e) {
					throw new ExceptionRequestFailed(strings[5]);
				}
			} else if (tokens[i].startsWith(strings[1])) {
				String sY = tokens[i].substring(2);
				try {
					y = new Integer(sY);
				} catch (NumberFormatException e) {
					throw new ExceptionRequestFailed(strings[55]);
				}
			} else if (tokens[i].startsWith(strings[32])) {
				String sWidth = tokens[i].substring(6);
				try {
					width = new Integer(sWidth);
				} catch (NumberFormatException e) {
					throw new ExceptionRequestFailed(strings[44]);
				}
			} else if (tokens[i].startsWith(strings[24])) {
				String sHeight = tokens[i].substring(7);
				try {
					height = new Integer(sHeight);
				} catch (NumberFormatException e) {
					throw new ExceptionRequestFailed(strings[29]);
				}
			} else if (tokens[i].startsWith(strings[42])) {
				// Text equal to strings[53], ignoring case, clears the label; text that starts
				// with strings[38] is replaced by whatever getProperty returns for the whole text,
				// prefix included.
				label = tokens[i].substring(11).trim();
				if (label.compareToIgnoreCase(strings[53]) == 0) {
					label = "";
				}
				if (label.startsWith(strings[38])) {
					label = JDialogCreateEditMacro._access$1400().getProperty(label);
				}
			} else if (tokens[i].startsWith(strings[4])) {
				tooltip = tokens[i].substring(14).trim();
				if (tooltip.startsWith(strings[14])) {
					tooltip = JDialogCreateEditMacro._access$1400().getProperty(tooltip);
				}
			} else if (tokens[i].startsWith(strings[37])) {
				shiftText = tokens[i].substring(10).trim();
				if (shiftText.startsWith(strings[54])) {
					shiftText = JDialogCreateEditMacro._access$1400().getProperty(shiftText);
				}
			} else if (tokens[i].startsWith(strings[56])) {
				ctrlText = tokens[i].substring(13).trim();
				if (ctrlText.startsWith(strings[10])) {
					ctrlText = JDialogCreateEditMacro._access$1400().getProperty(ctrlText);
				}
			} else if (tokens[i].startsWith(strings[35])) {
				altText = tokens[i].substring(13).trim();
				// Alt text follows the same clearing rule as the label, which matters because
				// setState falls back to shiftText when altText is empty.
				if (altText.compareToIgnoreCase(strings[13]) == 0) {
					altText = "";
				}
				if (altText.startsWith(strings[22])) {
					altText = JDialogCreateEditMacro._access$1400().getProperty(altText);
				}
			} else if (tokens[i].startsWith(strings[49])) {
				metaText = tokens[i].substring(16).trim();
				if (metaText.startsWith(strings[27])) {
					metaText = JDialogCreateEditMacro._access$1400().getProperty(metaText);
				}
			} else if (tokens[i].startsWith(strings[3])) {
				commandText = tokens[i].substring(10).trim();
				if (commandText.startsWith(strings[39])) {
					commandText = JDialogCreateEditMacro._access$1400().getProperty(commandText);
				}
			} else if (tokens[i].startsWith(strings[50])) {
				// Unlike the other captions, winText is used as given, with no property lookup.
				winText = tokens[i].substring(11).trim();
			} else if (tokens[i].startsWith(strings[0])) {
				fallbackText = tokens[i].substring(15).trim();
				if (fallbackText.startsWith(strings[31])) {
					fallbackText = JDialogCreateEditMacro._access$1400().getProperty(fallbackText);
				}
			} else if (tokens[i].startsWith(strings[2])) {
				fnText = tokens[i].substring(12).trim();
				if (fnText.startsWith(strings[19])) {
					fnText = JDialogCreateEditMacro._access$1400().getProperty(fnText);
				}
			} else if (tokens[i].startsWith(strings[43])) {
				optionText = tokens[i].substring(15).trim();
				if (optionText.startsWith(strings[40])) {
					optionText = JDialogCreateEditMacro._access$1400().getProperty(optionText);
				}
			} else if (tokens[i].startsWith(strings[23])) {
				// Each icon path is a table prefix plus the rest of the token, resolved as a
				// resource relative to the JDialogCreateEditMacro class.
				String sPath = strings[52] + tokens[i].substring(11).trim();
				icon = new ImageIcon(JDialogCreateEditMacro.class.getResource(sPath));
			} else if (tokens[i].startsWith(strings[47])) {
				String sPath = strings[7] + tokens[i].substring(10).trim();
				shiftIcon = new ImageIcon(JDialogCreateEditMacro.class.getResource(sPath));
			} else if (tokens[i].startsWith(strings[9])) {
				String sPath = strings[11] + tokens[i].substring(12).trim();
				ctrlIcon = new ImageIcon(JDialogCreateEditMacro.class.getResource(sPath));
			} else if (tokens[i].startsWith(strings[17])) {
				String sPath = strings[8] + tokens[i].substring(10).trim();
				altIcon = new ImageIcon(JDialogCreateEditMacro.class.getResource(sPath));
			} else if (tokens[i].startsWith(strings[15])) {
				String sPath = strings[45] + tokens[i].substring(11).trim();
				fallbackIcon = new ImageIcon(JDialogCreateEditMacro.class.getResource(sPath));
			}
		}
		// A plain 9-point font and zero margins keep the caption inside a key that defaults to 20
		// by 20 pixels.
		setFont(new Font(strings[20], Font.PLAIN, 9));
		setMargin(new Insets(0, 0, 0, 0));

		// When an icon is present it is shown instead of the label; setState applies the same
		// preference in each modifier state.
		if (icon == null) {
			setText(label);
		} else {
			setIcon(icon);
		}

		setBounds(x, y, width, height);
		setVisible(true);
		// Not focusable, so clicking a key does not take keyboard focus away from where it was.
		setFocusable(false);
		repaint();
		// The listener is given both this key and the dialog.
		addActionListener(new JDialogCreateEditMacro$JButtonMacroKey$1(this, dialog));
	}

	/**
	 * Returns the code from the usb token, or 0 when the specification had none.
	 */
	private int getUsbCode() {
		return usbCode;
	}

	// Updates the modifier state and shows the caption matching the held modifiers.
	private void setState(boolean isPressed, int modifier, int type) {
		// Kind 0 reacts only to event types 1 through 5, 8 and 9; any other type returns before
		// modifiers changes. Example: starting at 0, pressing bit 1 gives 1 and shows the shift
		// caption; pressing bit 8 then gives 9 and shows fallbackText; releasing bit 1 leaves 8
		// and shows commandText or altIcon.
		if (keyKind == 0) {
			switch (type) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 8:
			case 9:
				break;
			default:
				return;
			}
			if (isPressed) {
				modifiers |= modifier;
			} else {
				modifiers &= ~modifier;
			}
			// Only the listed exact values change the caption; any other combination, such as 5,
			// leaves the button showing what it showed before.
			switch (modifiers) {
			case 0:
				if (icon == null) {
					setText(label);
					setIcon(null);
				} else {
					setIcon(icon);
					setText("");
				}
				break;
			case 1:
			case 2:
			case 3:
				if (shiftIcon == null) {
					setText(shiftText);
					setIcon(null);
				} else {
					setIcon(shiftIcon);
					setText("");
				}
				break;
			// Value 4 prefers altText but falls back to shiftText when altText is empty; a
			// shiftIcon still takes precedence over both.
			case 4:
				if (shiftIcon == null) {
					if (altText.length() > 0) {
						setText(altText);
					} else {
						setText(shiftText);
					}
					setIcon(null);
				} else {
					setIcon(shiftIcon);
					setText("");
				}
				break;
			case 8:
				if (altIcon == null) {
					setText(commandText);
					setIcon(null);
				} else {
					setIcon(altIcon);
					setText("");
				}
				break;
			case 16:
				if (fallbackIcon == null) {
					setText(winText);
					setIcon(null);
				} else {
					setIcon(fallbackIcon);
					setText("");
				}
				break;
			case 9:
			case 10:
			case 11:
				setText(fallbackText);
				setIcon(null);
				break;
			default:
				break;
			}
			return;
		}
		// Every kind other than 0 and 7 ignores modifier events entirely.
		if (keyKind != 7) {
			return;
		}
		// For kind 7, type 6 events toggle their bit, and only the values 0 and 64 update the
		// caption, with 64 showing fnText or ctrlIcon.
		if (type == 6) {
			if (isPressed) {
				modifiers |= modifier;
			} else {
				modifiers &= ~modifier;
			}
			switch (modifiers) {
			case 0:
				if (icon == null) {
					setText(label);
					setIcon(null);
				} else {
					setIcon(icon);
					setText("");
				}
				break;
			case 64:
				if (ctrlIcon == null) {
					setText(fnText);
					setIcon(null);
				} else {
					setIcon(ctrlIcon);
					setText("");
				}
				break;
			default:
				break;
			}
			return;
		}
		// Type 8 events also toggle their bit, but while bit 8 is set the key shows no text and no
		// icon; once it clears, the values 0 and 64 restore the captions as above.
		if (type != 8) {
			return;
		}
		if (isPressed) {
			modifiers |= modifier;
		} else {
			modifiers &= ~modifier;
		}
		if ((modifiers & 8) != 0) {
			setText("");
			setIcon(null);
			return;
		}
		switch (modifiers) {
		case 0:
			if (icon == null) {
				setText(label);
				setIcon(null);
			} else {
				setIcon(icon);
				setText("");
			}
			break;
		case 64:
			if (ctrlIcon == null) {
				setText(fnText);
				setIcon(null);
			} else {
				setIcon(ctrlIcon);
				setText("");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Delegates to the private constructor; the extra argument is not used.
	 */
	JDialogCreateEditMacro$JButtonMacroKey(JDialogCreateEditMacro dialog, String strSpec,
			JDialogCreateEditMacro$1 accessMarker) throws ExceptionRequestFailed {
		this(dialog, strSpec);
	}

	/**
	 * Static entry point that runs setState on the given key with the event's press state,
	 * modifier bit and type.
	 */
	static void _access$1300(JDialogCreateEditMacro$JButtonMacroKey key, boolean isPressed, int modifier,
			int type) {
		key.setState(isPressed, modifier, type);
	}
}
