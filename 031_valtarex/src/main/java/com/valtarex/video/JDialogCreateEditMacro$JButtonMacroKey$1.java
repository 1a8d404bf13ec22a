/*
 * Turns clicks on the macro dialog's on-screen key buttons into keystroke records that are
 * appended to the dialog's macro. Each listener is tied to one key button and dispatches on the
 * clicked button's keyKind. Plain keys record one stroke whose text depends on a modifiers value.
 * Modifier-like kinds latch on the first click and unlatch on the next. Kind 10 copies the entry
 * selected in the dialog's macro combo box. The latch state is kept in the listener button's
 * modifiers field and shown by its colors, which come from UIManager keys in a static table and
 * are reset to null when the button unlatches.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.UIManager;

/**
 * Holds both the dialog and its own button; the handler reaches the dialog through
 * buttonKey.macro, not through the macro field.
 */
final class JDialogCreateEditMacro$JButtonMacroKey$1 implements ActionListener {
	/**
	 * Dialog given to the constructor; the handler reaches the dialog through buttonKey.macro
	 * instead of this field.
	 */
	final JDialogCreateEditMacro macro;
	/**
	 * Button this listener serves; its modifiers field is the latch flag that decides press or
	 * release for the toggle kinds, and its colors show that flag.
	 */
	final JDialogCreateEditMacro$JButtonMacroKey buttonKey;

	public void actionPerformed(ActionEvent e) {
		// Assumes every event source is a JButtonMacroKey; any other source throws
		// ClassCastException. Kind, usbCode and texts are read from this source, while the toggle
		// branches read the latch state from buttonKey.
		JDialogCreateEditMacro$JButtonMacroKey keyButton = (JDialogCreateEditMacro$JButtonMacroKey) e.getSource();
		// Set before the switch, so it is true after every click, including unknown kinds and the
		// early return of kind 10 while latched.
		this.buttonKey.macro.selectionTraversal = true;
		// Every path calls addKeyStroke at most once, so a click appends no more than one stroke.
		switch (keyButton.keyKind) {
		case 0: // '\0'
			// Plain key. With modifiers 0 it records a type 2 stroke using the tooltip, or the
			// label when the tooltip is empty. Other modifiers values pick a modifier-specific
			// text and record nothing when that text is empty. Values other than 0, 1, 2, 4, 8, 16
			// and 9 record nothing.
			if (keyButton.modifiers == 0) {
				KeyStroke keyStroke;
				if (keyButton.tooltip.length() > 0)
					keyStroke = new KeyStroke(2, keyButton.usbCode, keyButton.tooltip);
				else
					keyStroke = new KeyStroke(2, keyButton.usbCode, keyButton.label);
				this.buttonKey.macro.addKeyStroke(keyStroke);
			} else if (keyButton.modifiers == 1 || keyButton.modifiers == 2) {
				if (keyButton.shiftText.length() > 0) {
					KeyStroke keyStroke;
					if (keyButton.ctrlText.length() > 0)
						keyStroke = new KeyStroke(2, keyButton.usbCode, keyButton.shiftText);
					else
						keyStroke = new KeyStroke(2, keyButton.usbCode, keyButton.shiftText);
					this.buttonKey.macro.addKeyStroke(keyStroke);
				}
			} else if (keyButton.modifiers == 4) {
				// With modifiers 4, a non-empty metaText takes priority, then altText; for
				// example, altText set and metaText empty records altText. Only when altText is
				// empty does the code fall back to shiftText.
				if (keyButton.altText.length() > 0) {
					KeyStroke keyStroke;
					if (keyButton.metaText.length() > 0)
						keyStroke = new KeyStroke(2, keyButton.usbCode, keyButton.metaText);
					else
						keyStroke = new KeyStroke(2, keyButton.usbCode, keyButton.altText);
					this.buttonKey.macro.addKeyStroke(keyStroke);
				} else if (keyButton.shiftText.length() > 0) {
					KeyStroke keyStroke;
					if (keyButton.ctrlText.length() > 0)
						keyStroke = new KeyStroke(2, keyButton.usbCode, keyButton.shiftText);
					else
						keyStroke = new KeyStroke(2, keyButton.usbCode, keyButton.shiftText);
					this.buttonKey.macro.addKeyStroke(keyStroke);
				}
			} else if (keyButton.modifiers == 8) {
				if (keyButton.commandText.length() > 0) {
					KeyStroke keyStroke = new KeyStroke(2, keyButton.usbCode, keyButton.commandText);
					this.buttonKey.macro.addKeyStroke(keyStroke);
				}
			} else if (keyButton.modifiers == 16) {
				if (keyButton.winText.length() > 0) {
					KeyStroke keyStroke = new KeyStroke(2, keyButton.usbCode, keyButton.winText);
					this.buttonKey.macro.addKeyStroke(keyStroke);
				}
			} else if (keyButton.modifiers == 9) {
				if (keyButton.fallbackText.length() > 0) {
					KeyStroke keyStroke = new KeyStroke(2, keyButton.usbCode, keyButton.fallbackText);
					this.buttonKey.macro.addKeyStroke(keyStroke);
				}
			}
			break;

		case 1: // '\001'
		case 2: // '\002'
			// Kinds 1 and 2 latch. The first click, with modifiers 0, calls setModifierDown(true,
			// n, n) where n equals the kind, records a type 0 stroke, colors the button and stores
			// n in modifiers. The next click reverses each step: it passes false, records a type 1
			// stroke, clears the colors and resets modifiers to 0.
			if (this.buttonKey.modifiers == 0) {
				if (keyButton.keyKind == 1)
					this.buttonKey.macro.keyboard.setModifierDown(true, 1, 1);
				else
					this.buttonKey.macro.keyboard.setModifierDown(true, 2, 2);
				KeyStroke keyStroke;
				if (keyButton.tooltip.length() > 0)
					keyStroke = new KeyStroke(0, keyButton.usbCode, keyButton.tooltip);
				else
					keyStroke = new KeyStroke(0, keyButton.usbCode, keyButton.label);
				this.buttonKey.macro.addKeyStroke(keyStroke);
				// Table entries 4 and 3 are the UIManager keys for the latched background and
				// foreground of this kind; a key with no defaults entry makes getColor return
				// null.
				this.buttonKey.setBackground(UIManager.getColor(LexString[4]));
				this.buttonKey.setForeground(UIManager.getColor(LexString[3]));
				if (keyButton.keyKind == 1)
					this.buttonKey.modifiers = 1;
				else
					this.buttonKey.modifiers = 2;
			} else {
				if (keyButton.keyKind == 1)
					this.buttonKey.macro.keyboard.setModifierDown(false, 1, 1);
				else
					this.buttonKey.macro.keyboard.setModifierDown(false, 2, 2);
				KeyStroke keyStroke;
				if (keyButton.tooltip.length() > 0)
					keyStroke = new KeyStroke(1, keyButton.usbCode, keyButton.tooltip);
				else
					keyStroke = new KeyStroke(1, keyButton.usbCode, keyButton.label);
				this.buttonKey.macro.addKeyStroke(keyStroke);
				// Clears the colors set on latch, so the button's look matches modifiers 0 again.
				this.buttonKey.setBackground(null);
				this.buttonKey.setForeground(null);
				this.buttonKey.modifiers = 0;
			}
			break;

		case 3: // '\003'
		case 4: // '\004'
		case 9: // '\t'
			// Kinds 3, 4 and 9 latch the same way but make no setModifierDown call and store 32,
			// so the next click sees a nonzero value and takes the release branch.
			if (this.buttonKey.modifiers == 0) {
				KeyStroke keyStroke;
				if (keyButton.tooltip.length() > 0)
					keyStroke = new KeyStroke(0, keyButton.usbCode, keyButton.tooltip);
				else
					keyStroke = new KeyStroke(0, keyButton.usbCode, keyButton.label);
				this.buttonKey.macro.addKeyStroke(keyStroke);
				this.buttonKey.setBackground(UIManager.getColor(LexString[7]));
				this.buttonKey.setForeground(UIManager.getColor(LexString[5]));
				this.buttonKey.modifiers = 32;
			} else {
				KeyStroke keyStroke;
				if (keyButton.tooltip.length() > 0)
					keyStroke = new KeyStroke(1, keyButton.usbCode, keyButton.tooltip);
				else
					keyStroke = new KeyStroke(1, keyButton.usbCode, keyButton.label);
				this.buttonKey.macro.addKeyStroke(keyStroke);
				this.buttonKey.setBackground(null);
				this.buttonKey.setForeground(null);
				this.buttonKey.modifiers = 0;
			}
			break;

		case 5: // '\005'
			// Kind 5 passes 4 and 5 to setModifierDown and latches with value 4. Kinds 6 and 8
			// below follow the same pattern with 64 and 6, and with 8 and 8.
			if (this.buttonKey.modifiers == 0) {
				this.buttonKey.macro.keyboard.setModifierDown(true, 4, 5);
				KeyStroke keyStroke;
				if (keyButton.tooltip.length() > 0)
					keyStroke = new KeyStroke(0, keyButton.usbCode, keyButton.tooltip);
				else
					keyStroke = new KeyStroke(0, keyButton.usbCode, keyButton.label);
				this.buttonKey.macro.addKeyStroke(keyStroke);
				this.buttonKey.setBackground(UIManager.getColor(LexString[0]));
				this.buttonKey.setForeground(UIManager.getColor(LexString[6]));
				this.buttonKey.modifiers = 4;
			} else {
				this.buttonKey.macro.keyboard.setModifierDown(false, 4, 5);
				KeyStroke keyStroke;
				if (keyButton.tooltip.length() > 0)
					keyStroke = new KeyStroke(1, keyButton.usbCode, keyButton.tooltip);
				else
					keyStroke = new KeyStroke(1, keyButton.usbCode, keyButton.label);
				this.buttonKey.macro.addKeyStroke(keyStroke);
				this.buttonKey.setBackground(null);
				this.buttonKey.setForeground(null);
				this.buttonKey.modifiers = 0;
			}
			break;

		case 6: // '\006'
			if (this.buttonKey.modifiers == 0) {
				this.buttonKey.macro.keyboard.setModifierDown(true, 64, 6);
				KeyStroke keyStroke;
				if (keyButton.tooltip.length() > 0)
					keyStroke = new KeyStroke(0, keyButton.usbCode, keyButton.tooltip);
				else
					keyStroke = new KeyStroke(0, keyButton.usbCode, keyButton.label);
				this.buttonKey.macro.addKeyStroke(keyStroke);
				this.buttonKey.setBackground(UIManager.getColor(LexString[2]));
				this.buttonKey.setForeground(UIManager.getColor(LexString[8]));
				this.buttonKey.modifiers = 64;
			} else {
				this.buttonKey.macro.keyboard.setModifierDown(false, 64, 6);
				KeyStroke keyStroke;
				if (keyButton.tooltip.length() > 0)
					keyStroke = new KeyStroke(1, keyButton.usbCode, keyButton.tooltip);
				else
					keyStroke = new KeyStroke(1, keyButton.usbCode, keyButton.label);
				this.buttonKey.macro.addKeyStroke(keyStroke);
				this.buttonKey.setBackground(null);
				this.buttonKey.setForeground(null);
				this.buttonKey.modifiers = 0;
			}
			break;

		case 7: // '\007'
			// Kind 7 never changes modifiers; each click records one type 2 stroke. When buttonKey
			// is latched, it uses optionText, or fnText if optionText is empty.
			if (this.buttonKey.modifiers == 0) {
				KeyStroke keyStroke;
				if (keyButton.tooltip.length() > 0)
					keyStroke = new KeyStroke(2, keyButton.usbCode, keyButton.tooltip);
				else
					keyStroke = new KeyStroke(2, keyButton.usbCode, keyButton.label);
				this.buttonKey.macro.addKeyStroke(keyStroke);
			} else {
				KeyStroke keyStroke;
				if (keyButton.optionText.length() > 0)
					keyStroke = new KeyStroke(2, keyButton.usbCode, keyButton.optionText);
				else
					keyStroke = new KeyStroke(2, keyButton.usbCode, keyButton.fnText);
				this.buttonKey.macro.addKeyStroke(keyStroke);
			}
			break;

		case 8: // '\b'
			if (this.buttonKey.modifiers == 0) {
				this.buttonKey.macro.keyboard.setModifierDown(true, 8, 8);
				KeyStroke keyStroke;
				if (keyButton.tooltip.length() > 0)
					keyStroke = new KeyStroke(0, keyButton.usbCode, keyButton.tooltip);
				else
					keyStroke = new KeyStroke(0, keyButton.usbCode, keyButton.label);
				this.buttonKey.macro.addKeyStroke(keyStroke);
				this.buttonKey.setBackground(UIManager.getColor(LexString[1]));
				this.buttonKey.setForeground(UIManager.getColor(LexString[9]));
				this.buttonKey.modifiers = 8;
			} else {
				this.buttonKey.macro.keyboard.setModifierDown(false, 8, 8);
				KeyStroke keyStroke;
				if (keyButton.tooltip.length() > 0)
					keyStroke = new KeyStroke(1, keyButton.usbCode, keyButton.tooltip);
				else
					keyStroke = new KeyStroke(1, keyButton.usbCode, keyButton.label);
				this.buttonKey.macro.addKeyStroke(keyStroke);
				this.buttonKey.setBackground(null);
				this.buttonKey.setForeground(null);
				this.buttonKey.modifiers = 0;
			}
			break;

		case 10: // '\n'
			// While this button is latched, kind 10 adds nothing.
			if (this.buttonKey.modifiers != 0)
				return;

			// getSelectedIndex returns -1 when nothing is selected, and then nothing is added.
			// Otherwise the model element is cast to KeyStroke, so the combo box may hold only
			// KeyStroke items.
			int index = this.buttonKey.macro.macroComboBox.getSelectedIndex();
			if (index >= 0) {
				KeyStroke keyStroke = (KeyStroke) this.buttonKey.macro.macroComboBox.getModel().getElementAt(index);
				this.buttonKey.macro.addKeyStroke(keyStroke);
			}
			break;

		default:
			// Unknown kinds record nothing, though selectionTraversal was already set.
			return;
		}
	}

	/**
	 * Ten UIManager color keys, indexed 0 to 9, read only by the latch branches as background and
	 * foreground pairs.
	 */
	private static final String[] LexString;
	// string table, XOR-decoded with a five-value key
	static {
		// Each of the ten slots runs the same loop: character i is XORed with the key chosen by i
		// mod 5. So position 7 takes case 2 and 0x10, and position 10 wraps back to case 0 and
		// 0x0b.
		String[] strings = new String[10];
		char chars[] = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			char c = chars[i];
			switch (i % 5) {
			case 0:
				c = (char) (c ^ 0x0b);
				break;

			case 1:
				c = (char) (c ^ 0x41);
				break;

			case 2:
				c = (char) (c ^ 0x10);
				break;

			case 3:
				c = (char) (c ^ 0x33);
				break;

			default:
				c = (char) (c ^ 0x6e);
				break;
			}
			chars[i] = c;
		}
		// intern() lets equal decoded keys share one instance.
		strings[0] = (new String(chars)).intern();
		char chars1[] = "".toCharArray();
		for (int i = 0; i < chars1.length; i++) {
			char c = chars1[i];
			switch (i % 5) {
			case 0:
				c = (char) (c ^ 0x0b);
				break;

			case 1:
				c = (char) (c ^ 0x41);
				break;

			case 2:
				c = (char) (c ^ 0x10);
				break;

			case 3:
				c = (char) (c ^ 0x33);
				break;

			default:
				c = (char) (c ^ 0x6e);
				break;
			}
			chars1[i] = c;
		}
		strings[1] = (new String(chars1)).intern();
		char chars2[] = "".toCharArray();
		for (int i = 0; i < chars2.length; i++) {
			char c = chars2[i];
			switch (i % 5) {
			case 0:
				c = (char) (c ^ 0x0b);
				break;

			case 1:
				c = (char) (c ^ 0x41);
				break;

			case 2:
				c = (char) (c ^ 0x10);
				break;

			case 3:
				c = (char) (c ^ 0x33);
				break;

			default:
				c = (char) (c ^ 0x6e);
				break;
			}
			chars2[i] = c;
		}
		strings[2] = (new String(chars2)).intern();
		char chars3[] = "".toCharArray();
		for (int i = 0; i < chars3.length; i++) {
			char c = chars3[i];
			switch (i % 5) {
			case 0:
				c = (char) (c ^ 0x0b);
				break;

			case 1:
				c = (char) (c ^ 0x41);
				break;

			case 2:
				c = (char) (c ^ 0x10);
				break;

			case 3:
				c = (char) (c ^ 0x33);
				break;

			default:
				c = (char) (c ^ 0x6e);
				break;
			}
			chars3[i] = c;
		}
		strings[3] = (new String(chars3)).intern();
		char chars4[] = "".toCharArray();
		for (int i = 0; i < chars4.length; i++) {
			char c = chars4[i];
			switch (i % 5) {
			case 0:
				c = (char) (c ^ 0x0b);
				break;

			case 1:
				c = (char) (c ^ 0x41);
				break;

			case 2:
				c = (char) (c ^ 0x10);
				break;

			case 3:
				c = (char) (c ^ 0x33);
				break;

			default:
				c = (char) (c ^ 0x6e);
				break;
			}
			chars4[i] = c;
		}
		strings[4] = (new String(chars4)).intern();
		char chars5[] = "".toCharArray();
		for (int i = 0; i < chars5.length; i++) {
			char c = chars5[i];
			switch (i % 5) {
			case 0:
				c = (char) (c ^ 0x0b);
				break;

			case 1:
				c = (char) (c ^ 0x41);
				break;

			case 2:
				c = (char) (c ^ 0x10);
				break;

			case 3:
				c = (char) (c ^ 0x33);
				break;

			default:
				c = (char) (c ^ 0x6e);
				break;
			}
			chars5[i] = c;
		}
		strings[5] = (new String(chars5)).intern();
		char chars6[] = "".toCharArray();
		for (int i = 0; i < chars6.length; i++) {
			char c = chars6[i];
			switch (i % 5) {
			case 0:
				c = (char) (c ^ 0x0b);
				break;

			case 1:
				c = (char) (c ^ 0x41);
				break;

			case 2:
				c = (char) (c ^ 0x10);
				break;

			case 3:
				c = (char) (c ^ 0x33);
				break;

			default:
				c = (char) (c ^ 0x6e);
				break;
			}
			chars6[i] = c;
		}
		strings[6] = (new String(chars6)).intern();
		char chars7[] = "".toCharArray();
		for (int i = 0; i < chars7.length; i++) {
			char c = chars7[i];
			switch (i % 5) {
			case 0:
				c = (char) (c ^ 0x0b);
				break;

			case 1:
				c = (char) (c ^ 0x41);
				break;

			case 2:
				c = (char) (c ^ 0x10);
				break;

			case 3:
				c = (char) (c ^ 0x33);
				break;

			default:
				c = (char) (c ^ 0x6e);
				break;
			}
			chars7[i] = c;
		}
		strings[7] = (new String(chars7)).intern();
		char chars8[] = "".toCharArray();
		for (int i = 0; i < chars8.length; i++) {
			char c = chars8[i];
			switch (i % 5) {
			case 0:
				c = (char) (c ^ 0x0b);
				break;

			case 1:
				c = (char) (c ^ 0x41);
				break;

			case 2:
				c = (char) (c ^ 0x10);
				break;

			case 3:
				c = (char) (c ^ 0x33);
				break;

			default:
				c = (char) (c ^ 0x6e);
				break;
			}
			chars8[i] = c;
		}
		strings[8] = (new String(chars8)).intern();
		char chars9[] = "".toCharArray();
		for (int i = 0; i < chars9.length; i++) {
			char c = chars9[i];
			switch (i % 5) {
			case 0:
				c = (char) (c ^ 0x0b);
				break;

			case 1:
				c = (char) (c ^ 0x41);
				break;

			case 2:
				c = (char) (c ^ 0x10);
				break;

			case 3:
				c = (char) (c ^ 0x33);
				break;

			default:
				c = (char) (c ^ 0x6e);
				break;
			}
			chars9[i] = c;
		}
		strings[9] = (new String(chars9)).intern();
		// Assigned only after all ten slots are filled, during class initialization, so every
		// index the handler uses is already set.
		LexString = strings;
	}

	/**
	 * buttonKey must be non-null, because the handler dereferences it on every click.
	 */
	JDialogCreateEditMacro$JButtonMacroKey$1(JDialogCreateEditMacro$JButtonMacroKey macroKey, JDialogCreateEditMacro macro) {
		this.macro = macro;
		this.buttonKey = macroKey;
	}
}
