/*
 * Builds one key button for the macro dialog from a descriptor string, then changes the key's
 * label as modifier bits are set or cleared. The private constructor checks each piece of the
 * descriptor against prefixes held in the encodedStrings table. From these it fills the key type,
 * USB value, position, size, and the texts and icons for each modifier state. It then styles and
 * places the button and attaches a MacroKeyListener. Later, applyModifierState forwards to
 * setModifierState, which updates the m_nState bitmask and chooses the stored text or icon to
 * show. The table is filled during static initialization, so it is ready before any constructor
 * reads it.
 */
package com.valtarex.video;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.awt.Font;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * Holds both the parsed key description and the live modifier state. The state is a single
 * bitmask, so every modifier notification to a button changes the same m_nState.
 */
class MacroKeyButton extends JButton
{
    /**
     * The key type ranges over 0 to 10, but setModifierState reacts only to types 0 and 7. Width
     * and height fall back to 20 when the descriptor does not set them. m_nState starts with no
     * bits set, which shows the normal label.
     */
    int                       m_nKeyType       = 0, m_nUSB = 0, m_nX = 0, m_nY = 0, m_nWidth = 20, m_nHeight = 20, m_nState = 0;

    /**
     * Every text defaults to empty. A descriptor without a given entry therefore shows an empty
     * label in that modifier state, not the normal text.
     */
    String                    m_szTextNormal   = "", m_szTextNormalExtended = "", m_szTextShift = "", m_szTextShiftExtended = "", m_szTextCapsLock = "",
            m_szTextCapsLockExtended = "", m_szTextNumLock = "", m_szTextNumLockExtended = "", m_szTextAltGr = "", m_szTextHanZen = "", m_szTextShiftAltGr = "";

	/**
	 * A null icon means the matching text is used instead. setModifierState checks each icon
	 * before choosing text.
	 */
	ImageIcon                 m_iconNormal     = null, m_iconShift = null, m_iconNumLock = null, m_iconAltGr = null, m_iconHanZen = null;

	/**
	 * The owning dialog, passed on to the MacroKeyListener so that clicks reach it.
	 */
	final JDialogCreateEditMacro dialog;
	
	/**
	 * Every element is made by passing a literal through charsOf and then decodeString while the
	 * class initializes. Code elsewhere reads elements only by index: as descriptor prefixes,
	 * key-type names, error messages, resource path prefixes and the font name. Reordering or
	 * inserting an element would shift every index used below.
	 */
	private static final String     encodedStrings[] =
	{ decodeString(charsOf("")),
			decodeString(charsOf("")), decodeString(charsOf("")), decodeString(charsOf("")), decodeString(charsOf("")),
			decodeString(charsOf("")), decodeString(charsOf("")),
			decodeString(charsOf("")), decodeString(charsOf("")), decodeString(charsOf("")),
			decodeString(charsOf("")), decodeString(charsOf("")), decodeString(charsOf("")), decodeString(charsOf("")),
			decodeString(charsOf("")), decodeString(charsOf("")), decodeString(charsOf("")), decodeString(charsOf("")),
			decodeString(charsOf("")), decodeString(charsOf("")), decodeString(charsOf("")), decodeString(charsOf("")),
			decodeString(charsOf("")), decodeString(charsOf("")), decodeString(charsOf("")),
			decodeString(charsOf("")), decodeString(charsOf("")), decodeString(charsOf("")),
			decodeString(charsOf("")), decodeString(charsOf("")), decodeString(charsOf("")),
			decodeString(charsOf("")), decodeString(charsOf("")), decodeString(charsOf("")), decodeString(charsOf("")),
			decodeString(charsOf("")), decodeString(charsOf("")),
			decodeString(charsOf("")), decodeString(charsOf("")), decodeString(charsOf("")), decodeString(charsOf("")),
			decodeString(charsOf("")), decodeString(charsOf("")), decodeString(charsOf("")),
			decodeString(charsOf("")), decodeString(charsOf("")), decodeString(charsOf("")),
			decodeString(charsOf("")), decodeString(charsOf("")),
			decodeString(charsOf("")), decodeString(charsOf("")),
			decodeString(charsOf("")), decodeString(charsOf("")), decodeString(charsOf("")),
			decodeString(charsOf("")), decodeString(charsOf("")), decodeString(charsOf("")) };

	private MacroKeyButton(JDialogCreateEditMacro macro, String szEncoded) throws ExceptionRequestFailed
	{
		super();

		this.dialog = macro;
		// Each piece of the split is handled on its own, so pieces can appear in any order. A
		// later piece with the same prefix overwrites an earlier one.
		String[] aStrings = szEncoded.split("");

		for (int nIndex = 0; nIndex < aStrings.length; nIndex++)
		{
			// The tests form one if–else chain, so the first prefix that matches wins. Pieces that
			// match no prefix are silently ignored.
			if (aStrings[nIndex].startsWith(encodedStrings[23]))
			{
				// Drops the first five characters and keeps the rest as the type name. The name is
				// compared without regard to case, and a name not in the list aborts construction.
				String szData = aStrings[nIndex].substring(5);

				if (szData.compareToIgnoreCase(encodedStrings[47]) == 0)
                {
					m_nKeyType = 0;
                }
				else if (szData.compareToIgnoreCase(encodedStrings[29]) == 0)
                {
					m_nKeyType = 1;
                }
				else if (szData.compareToIgnoreCase(encodedStrings[37]) == 0)
                {
					m_nKeyType = 2;
                }
				else if (szData.compareToIgnoreCase(encodedStrings[16]) == 0)
                {
					m_nKeyType = 3;
                }
				else if (szData.compareToIgnoreCase(encodedStrings[33]) == 0)
                {
					m_nKeyType = 4;
                }
				else if (szData.compareToIgnoreCase(encodedStrings[5]) == 0)
                {
					m_nKeyType = 5;
                }
				else if (szData.compareToIgnoreCase(encodedStrings[43]) == 0)
                {
					m_nKeyType = 6;
                }
				else if (szData.compareToIgnoreCase(encodedStrings[25]) == 0)
                {
					m_nKeyType = 7;
                }
				else if (szData.compareToIgnoreCase(encodedStrings[56]) == 0)
                {
					m_nKeyType = 8;
                }
				else if (szData.compareToIgnoreCase(encodedStrings[28]) == 0)
                {
					m_nKeyType = 9;
                }
				else if (szData.compareToIgnoreCase(encodedStrings[39]) == 0)
                {
					m_nKeyType = 10;
                }
				else
                {
					throw new ExceptionRequestFailed(encodedStrings[35]);
                }
			}
			else if (aStrings[nIndex].startsWith(encodedStrings[17]))
			{
				String szData = aStrings[nIndex].substring(4);

				try
				{
					// A non-numeric value makes the Integer constructor throw
					// NumberFormatException. This is turned into ExceptionRequestFailed with a
					// table message, the same pattern used for X, Y, width and height.
					m_nUSB = new Integer(szData).intValue();
				}
				catch (NumberFormatException e)
				{
					throw new ExceptionRequestFailed(encodedStrings[44]);
				}
			}
			else if (aStrings[nIndex].startsWith(encodedStrings[11]))
			{
				String szData = aStrings[nIndex].substring(2);

				try
				{
					m_nX = new Integer(szData).intValue();
				}
				catch (NumberFormatException e)
				{
					throw new ExceptionRequestFailed(encodedStrings[48]);
				}
			}
			else if (aStrings[nIndex].startsWith(encodedStrings[18]))
			{
				String szData = aStrings[nIndex].substring(2);

				try
				{
					m_nY = new Integer(szData).intValue();
				}
				catch (NumberFormatException e)
				{
					throw new ExceptionRequestFailed(encodedStrings[7]);
				}
			}
			else if (aStrings[nIndex].startsWith(encodedStrings[20]))
			{
				String szData = aStrings[nIndex].substring(6);

				try
				{
					m_nWidth = new Integer(szData).intValue();
				}
				catch (NumberFormatException e)
				{
					throw new ExceptionRequestFailed(encodedStrings[50]);
				}
			}
			else if (aStrings[nIndex].startsWith(encodedStrings[19]))
			{
				String szData = aStrings[nIndex].substring(7);

				try
				{
					m_nHeight = new Integer(szData).intValue();
				}
				catch (NumberFormatException e)
				{
					throw new ExceptionRequestFailed(encodedStrings[0]);
				}
			}
			else if (aStrings[nIndex].startsWith(encodedStrings[51]))
			{
				// The text after the first eleven characters is trimmed. If it equals a table
				// entry (ignoring case), it is cleared to empty. If it then starts with another
				// table entry, the whole text is used as a key for
				// JDialogCreateEditMacro.e().getProperty. Only the normal and caps-lock texts have
				// the clearing step.
				m_szTextNormal = aStrings[nIndex].substring(11).trim();
				if (m_szTextNormal.compareToIgnoreCase(encodedStrings[49]) == 0)
                {
					m_szTextNormal = "";
                }

				if (m_szTextNormal.startsWith(encodedStrings[41]))
				{
					m_szTextNormal = JDialogCreateEditMacro.e().getProperty(m_szTextNormal);
				}
			}
			else if (aStrings[nIndex].startsWith(encodedStrings[54]))
			{
				m_szTextNormalExtended = aStrings[nIndex].substring(14).trim();

				if (m_szTextNormalExtended.startsWith(encodedStrings[53]))
				{
					m_szTextNormalExtended = JDialogCreateEditMacro.e().getProperty(m_szTextNormalExtended);
				}
			}
			else if (aStrings[nIndex].startsWith(encodedStrings[36]))
			{
				m_szTextShift = aStrings[nIndex].substring(10).trim();

				if (m_szTextShift.startsWith(encodedStrings[55]))
				{
					m_szTextShift = JDialogCreateEditMacro.e().getProperty(m_szTextShift);
				}
			}
			else if (aStrings[nIndex].startsWith(encodedStrings[30]))
			{
				m_szTextShiftExtended = aStrings[nIndex].substring(13).trim();

				if (m_szTextShiftExtended.startsWith(encodedStrings[4]))
				{
					m_szTextShiftExtended = JDialogCreateEditMacro.e().getProperty(m_szTextShiftExtended);
				}
			}
			else if (aStrings[nIndex].startsWith(encodedStrings[46]))
			{
				m_szTextCapsLock = aStrings[nIndex].substring(13).trim();
				if (m_szTextCapsLock.compareToIgnoreCase(encodedStrings[6]) == 0)
                {
					m_szTextCapsLock = "";
                }

				if (m_szTextCapsLock.startsWith(encodedStrings[38]))
				{
					m_szTextCapsLock = JDialogCreateEditMacro.e().getProperty(m_szTextCapsLock);
				}
			}
			else if (aStrings[nIndex].startsWith(encodedStrings[14]))
			{
				m_szTextCapsLockExtended = aStrings[nIndex].substring(16).trim();

				if (m_szTextCapsLockExtended.startsWith(encodedStrings[1]))
				{
					m_szTextCapsLockExtended = JDialogCreateEditMacro.e().getProperty(m_szTextCapsLockExtended);
				}
			}
			else if (aStrings[nIndex].startsWith(encodedStrings[45]))
			{
				m_szTextAltGr = aStrings[nIndex].substring(10).trim();

				if (m_szTextAltGr.startsWith(encodedStrings[10]))
				{
					m_szTextAltGr = JDialogCreateEditMacro.e().getProperty(m_szTextAltGr);
				}
			}
			else if (aStrings[nIndex].startsWith(encodedStrings[42]))
			{
				// Unlike the other texts, the HanZen text is used as written, with no property
				// lookup.
				m_szTextHanZen = aStrings[nIndex].substring(11).trim();
			}
			else if (aStrings[nIndex].startsWith(encodedStrings[21]))
			{
				m_szTextShiftAltGr = aStrings[nIndex].substring(15).trim();

				if (m_szTextShiftAltGr.startsWith(encodedStrings[34]))
				{
					m_szTextShiftAltGr = JDialogCreateEditMacro.e().getProperty(m_szTextShiftAltGr);
				}
			}
			else if (aStrings[nIndex].startsWith(encodedStrings[15]))
			{
				m_szTextNumLock = aStrings[nIndex].substring(12).trim();

				if (m_szTextNumLock.startsWith(encodedStrings[9]))
				{
					m_szTextNumLock = JDialogCreateEditMacro.e().getProperty(m_szTextNumLock);
				}
			}
			else if (aStrings[nIndex].startsWith(encodedStrings[22]))
			{
				m_szTextNumLockExtended = aStrings[nIndex].substring(15).trim();

				if (m_szTextNumLockExtended.startsWith(encodedStrings[8]))
				{
					m_szTextNumLockExtended = JDialogCreateEditMacro.e().getProperty(m_szTextNumLockExtended);
				}
			}
			else if (aStrings[nIndex].startsWith(encodedStrings[2]))
			{

				// The resource name is a table prefix joined to the trimmed rest of the piece. It
				// is resolved relative to JDialogCreateEditMacro rather than this class.
				m_iconNormal = new ImageIcon(JDialogCreateEditMacro.class.getResource(encodedStrings[3] + aStrings[nIndex].substring(11).trim()));
			}
			else if (aStrings[nIndex].startsWith(encodedStrings[31]))
			{

				m_iconShift = new ImageIcon(JDialogCreateEditMacro.class.getResource(encodedStrings[40] + aStrings[nIndex].substring(10).trim()));
			}
			else if (aStrings[nIndex].startsWith(encodedStrings[12]))
			{

				m_iconNumLock = new ImageIcon(JDialogCreateEditMacro.class.getResource(encodedStrings[32] + aStrings[nIndex].substring(12).trim()));
			}
			else if (aStrings[nIndex].startsWith(encodedStrings[24]))
			{

				m_iconAltGr = new ImageIcon(JDialogCreateEditMacro.class.getResource(encodedStrings[27] + aStrings[nIndex].substring(10).trim()));
			}
			else if (aStrings[nIndex].startsWith(encodedStrings[52]))
			{

				m_iconHanZen = new ImageIcon(JDialogCreateEditMacro.class.getResource(encodedStrings[26] + aStrings[nIndex].substring(11).trim()));
			}

		}

		// A plain 9-point font and zero margins let the label fit inside the small default bounds
		// of 20 by 20.
		setFont(new Font(encodedStrings[13], Font.PLAIN, 9));
		setMargin(new Insets(0, 0, 0, 0));

		// An icon, when one was given, takes priority over the normal text for the first display.
		if (m_iconNormal != null)
        {
			setIcon(m_iconNormal);
        }
		else
        {
			setText(m_szTextNormal);
        }
		// The bounds are absolute coordinates, which only take effect when the parent container
		// has no layout manager.
		setBounds(m_nX, m_nY, m_nWidth, m_nHeight);
		setVisible(true);
		// Not focusable, so clicking the key does not move keyboard focus onto the button.
		setFocusable(false);
		repaint();
		this.addActionListener(new MacroKeyListener(this, macro));
	}

	/**
	 * nValue is a bit mask that is ORed in when bSet is true and removed with AND NOT otherwise.
	 * nType decides whether this key type reacts at all. The label follows only the exact combined
	 * state. For example, states 5 or 12 match no case, so the previous label stays.
	 */
	private void setModifierState(boolean bSet, int nValue, int nType)
	{
		switch (m_nKeyType)
		{
			case 0:
			{
				// Type-0 keys ignore notifications whose nType is not one of 1, 2, 3, 4, 5, 8 or
				// 9. When ignored, m_nState is left unchanged.
				if (nType != 4 && nType != 3 && nType != 8 && nType != 9 && nType != 1 && nType != 2 && nType != 5)
                {
					return;
                }

				if (bSet)
                {
					m_nState |= nValue;
                }
				else
                {
					m_nState &= ~nValue;
                }

				// Worked example: from 0, setting 1 gives 1 and the shift label. Setting 8 then
				// gives 9 and the shift-AltGr text. Clearing 1 leaves 8 and the AltGr label.
				switch (m_nState)
				{
					case 0:
					{
						if (m_iconNormal == null)
						{
							setText(m_szTextNormal);
							setIcon(null);
						}
						else
						{
							setIcon(m_iconNormal);
							setText("");
						}
					}
					break;

					// States 1, 2 and 3 all show the shift label, so either of the two low bits
					// alone, or both, counts as shifted.
					case 1:
					case 2:
					case 3:
					{

						if (m_iconShift == null)
						{
							setText(m_szTextShift);
							setIcon(null);
						}
						else
						{
							setIcon(m_iconShift);
							setText("");
						}
					}
					break;

					case 4:
					{
						if (m_iconShift == null) // Without caps lock text the shift text is shown
						{
							if (m_szTextCapsLock.length() > 0)
							{
								setText(m_szTextCapsLock);
							}
							else
							{
								setText(m_szTextShift);
							}
							setIcon(null);
						}
						else
						{
							setIcon(m_iconShift);
							setText("");
						}
					}
					break;

					case 8:
					{
						if (m_iconAltGr == null)
						{
							setText(m_szTextAltGr);
							setIcon(null);
						}
						else
						{
							setIcon(m_iconAltGr);
							setText("");
						}
					}
					break;

					// The shift-AltGr combination always shows text, because there is no icon
					// field for it.
					case 9:
					case 10:
					case 11:
					{
						setText(m_szTextShiftAltGr);
						setIcon(null);
					}
					break;

					case 16:
					{
						if (m_iconHanZen == null)
						{
							setText(m_szTextHanZen);
							setIcon(null);
						}
						else
						{
							setIcon(m_iconHanZen);
							setText("");
						}
					}
					break;

					default:
						break;
				}
			}
			break;

			// Type-7 keys react only to nType 6 and nType 8. Both paths update the same m_nState,
			// so bits from one stay in place when the other changes.
			case 7:
			{
				if (nType == 6)
				{
					if (bSet)
	                {
						m_nState |= nValue;
	                }
					else
	                {
						m_nState &= ~nValue;
	                }

					switch (m_nState)
					{
						case 0:
						{
							if (m_iconNormal == null)
							{
								setText(m_szTextNormal);
								setIcon(null);
							}
							else
							{
								setIcon(m_iconNormal);
								setText("");
							}
						}
						break;

						// Only the exact state 64 shows the num-lock label. Any other bit set
						// alongside it leaves the label unchanged.
						case 64:
						{
							if (m_iconNumLock == null)
							{
								setText(m_szTextNumLock);
								setIcon(null);
							}
							else
							{
								setIcon(m_iconNumLock);
								setText("");
							}
						}
						break;

						default:
							break;
					}
				}
				else if (nType == 8)
				{
					if (bSet)
	                {
						m_nState |= nValue;
	                }
					else
	                {
						m_nState &= ~nValue;
	                }

					// With bit 8 set, the label and icon are both cleared, and the method returns
					// before the state switch. For example, state 72 shows a blank key even though
					// bit 64 is set.
					if ((m_nState & 8) != 0)
					{
						setText("");
						setIcon(null);
						return;
					}

					switch (m_nState)
					{
						case 0:
						{
							if (m_iconNormal == null)
							{
								setText(m_szTextNormal);
								setIcon(null);
							}
							else
							{
								setIcon(m_iconNormal);
								setText("");
							}
						}
						break;

						case 64:
						{
							if (m_iconNumLock == null)
							{
								setText(m_szTextNumLock);
								setIcon(null);
							}
							else
							{
								setIcon(m_iconNumLock);
								setText("");
							}
						}
						break;

						default:
							break;
					}
				}
			}
			break;

			default:
				break;
		}
	}

	/**
	 * A static package-level entry point to the private setModifierState, taking the button as its
	 * first argument.
	 */
	static void applyModifierState(final MacroKeyButton mkb, final boolean bSet, final int nValue, final int nType)
	{
		mkb.setModifierState(bSet, nValue, nType);
	}
	/**
	 * Returns the characters of value. For a one-character string, it first XORs that character
	 * with 97, before decodeString applies its own key.
	 */
	private static char[] charsOf(final String value) {
		final char[] result = value.toCharArray();
		if (result.length < 2) {
			result[0] ^= 97;
		}
		return result;
	}
	/**
	 * Changes the passed array in place, XORing each character with a key that repeats every five
	 * positions: 92, 89, 13, 'x', 'a'. For example, index 7 gives 7 % 5 = 2, so that character is
	 * XORed with 13. The result is interned, so equal table entries share one String instance.
	 */
	private static String decodeString(final char[] encodedChars) {
		final char[] result = encodedChars;
		for (int n = result.length, i = 0; i < n; i++) {
			result[i] ^= ((i % 5) == 0) ? 92 : 
				((i % 5) == 1) ? 89 :
					((i % 5) == 2) ? 13 :
						((i % 5) == 3) ? 'x' :
							'a';
		}
		return new String(result).intern();
	}
}
