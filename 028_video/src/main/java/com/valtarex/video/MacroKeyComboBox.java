/*
 * Builds a combo box of macro keys from a spec string. The constructor splits the spec into parts,
 * and each part whose prefix matches an entry of the string table either sets one of the four
 * placement values or adds a KeyStroke to the model. Each KeyStroke gets a fixed code pair and a
 * label that may be replaced by a localized value. After parsing, the constructor installs the
 * model, applies the bounds and attaches a popup listener tied to the owning dialog. The string
 * table is filled once at class load by running each literal through the two static helpers.
 */
package com.valtarex.video;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.awt.Dimension;

import javax.accessibility.Accessible;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.event.PopupMenuEvent;

class MacroKeyComboBox extends JComboBox {

	/**
	 * Placement defaults; setBounds uses them at the end of the constructor for any bound the spec
	 * does not set.
	 */
	int m_nX = 0;
	int m_nY = 0;
	int m_nWidth =70;
	int m_nHeight =20;

	/**
	 * Holds the KeyStroke entries in the order their parts appear, and is installed as the model
	 * only after parsing ends.
	 */
	DefaultComboBoxModel m_comboBoxModel = new DefaultComboBoxModel();

	/**
	 * Owning dialog, kept for the life of the box; the same object is also handed to the popup
	 * listener.
	 */
	final JDialogCreateEditMacro dialog;


	/**
	 * Gives the popup list the combo's preferred width while keeping the scroll pane's own
	 * preferred height. Preferred, minimum and maximum sizes are set alike so a layout cannot
	 * stretch or shrink it. It returns early when the UI's first accessible child is not a
	 * JPopupMenu.
	 */
	public void PopupMenuWillBecomeVisible(PopupMenuEvent popupMenuEvent) {
		JComboBox comboBox = (JComboBox) popupMenuEvent.getSource();
		Accessible popup = comboBox.getUI()
				.getAccessibleChild(comboBox, 0);
		if (!(popup instanceof JPopupMenu)) {
			return;
		}
		// Takes the popup's first component to be its scroll pane; the cast fails if that
		// component is not a JComponent.
		JComponent scrollPane = (JComponent) ((JPopupMenu) popup)
				.getComponent(0);
		Dimension size = new Dimension();
		size.width = comboBox.getPreferredSize().width;
		size.height = scrollPane.getPreferredSize().height;
		scrollPane.setPreferredSize(size);
		scrollPane.setMinimumSize(size);
		scrollPane.setMaximumSize(size);
		// 31 and 20 are the JScrollPane constants for never showing a horizontal bar and showing a
		// vertical bar only as needed.
		if (scrollPane instanceof JScrollPane) {
			((JScrollPane) scrollPane)
					.setHorizontalScrollBarPolicy(31);
			((JScrollPane) scrollPane)
					.setVerticalScrollBarPolicy(20);
		}
	}

	
	/**
	 * A bound that does not parse as an integer raises ExceptionRequestFailed with a message from
	 * the table, and no box is built. Parts that match no prefix are ignored.
	 */
	MacroKeyComboBox(com.valtarex.video.JDialogCreateEditMacro owner, java.lang.String s)
			throws ExceptionRequestFailed {

		dialog = owner;
		int nx = 0;

		// With the flag at 0, each part is checked against the prefixes in order and the first
		// match skips to the next part. With any other value, a matching part falls through to the
		// later checks too, and the loop stops after the first part.
		int nFlag = ApplianceSession.flag;
		// Each part either sets a bound or adds a key entry; its prefix decides which.
		for (String[] parts = s.split(""); nx < parts.length; nx++) {
			if (parts[nx].startsWith(encodedStrings[12]))
					{
				// Everything after the first two characters is parsed; Integer.valueOf accepts a
				// leading sign, so negative coordinates are accepted.
				String b = parts[nx].substring(2);
				try {
					m_nX = Integer.valueOf(b).intValue();
				} catch (NumberFormatException nfe) {
					throw new ExceptionRequestFailed(encodedStrings[26]);
				}
				if (nFlag == 0)
					continue;
			}
			if (parts[nx].startsWith(encodedStrings[30]))
					{
				String b = parts[nx].substring(2);
				try {
					m_nY = Integer.valueOf(b).intValue();
				} catch (NumberFormatException nfe) {
					throw new ExceptionRequestFailed(encodedStrings[38]);
				}
				if (nFlag == 0)
					continue;
			}
			if (parts[nx].startsWith(encodedStrings[29])) {
				// Width skips six leading characters and height seven; each offset is fixed per
				// branch, apart from the table entry being checked.
				String b = parts[nx].substring(6);
				try {
					m_nWidth = Integer.valueOf(b).intValue();
				} catch (NumberFormatException nfe) {
					throw new ExceptionRequestFailed(encodedStrings[1]);
				}
				if (nFlag == 0)
					continue;
			}
			if (parts[nx].startsWith(encodedStrings[33]))
					{
				String b = parts[nx].substring(7);
				try {
					m_nHeight = Integer.valueOf(b).intValue();
				} catch (NumberFormatException nfe) {
					throw new ExceptionRequestFailed(encodedStrings[32]);
				}
				if (nFlag == 0)
					continue;
			}
			if (parts[nx].startsWith(encodedStrings[13]))
					{
				// The label is the trimmed rest after a fixed offset. When it starts with this
				// branch's marker, it becomes a key into the dialog's localized properties, and
				// getProperty yields null if that key is absent.
				String b = parts[nx].substring(14);
				b = b.trim();
				if (b.startsWith(encodedStrings[0]))
						{
					b = com.valtarex.video.JDialogCreateEditMacro.getLocalizedProperties().getProperty(b);
				}
				com.valtarex.video.KeyStroke ks;
				// Each key branch passes its own fixed code pair, with second codes 116 through
				// 129 and 102. Most pass 2 first; two branches below pass 0 and 1 with the same
				// second code 120.
				ks = new com.valtarex.video.KeyStroke(2, 116, b);
				// The first entry added to an empty DefaultComboBoxModel also becomes the
				// selection, and repeated parts add repeated entries.
				m_comboBoxModel.addElement(ks);

				if (nFlag == 0)
					continue;
			}
			if (parts[nx].startsWith(encodedStrings[36])) {

				String b = parts[nx].substring(11);

				b = b.trim();

				if (b.startsWith(encodedStrings[8]))
					b = (com.valtarex.video.JDialogCreateEditMacro.getLocalizedProperties()
							.getProperty(b));

				com.valtarex.video.KeyStroke ks;
				ks = new com.valtarex.video.KeyStroke(2, 117, b);
				m_comboBoxModel.addElement(ks);

				if (nFlag == 0)
					continue;
			}
			if (parts[nx].startsWith(encodedStrings[4]))
					{
				String b = parts[nx].substring(11);

				b = b.trim();
				if (b.startsWith(encodedStrings[22]))
					b = (com.valtarex.video.JDialogCreateEditMacro.getLocalizedProperties()
							.getProperty(b));
				com.valtarex.video.KeyStroke ks;
				ks = new com.valtarex.video.KeyStroke(2, 118, b);
				m_comboBoxModel.addElement(ks);

				if (nFlag == 0)
					continue;
			}
			if (parts[nx].startsWith(encodedStrings[34])) {

				String b = parts[nx].substring(13);

				b = b.trim();
				if (b.startsWith(encodedStrings[27]))
					b = (com.valtarex.video.JDialogCreateEditMacro.getLocalizedProperties()
							.getProperty(b));
				com.valtarex.video.KeyStroke ks;

				ks = new com.valtarex.video.KeyStroke(2, 119, b);
				m_comboBoxModel.addElement(ks);

				if (nFlag == 0)
					continue;
			}
			if (parts[nx].startsWith(encodedStrings[16]))
					{

				String b = parts[nx].substring(16);

				b = b.trim();

				if (b.startsWith(encodedStrings[35]))
						{
					b = (com.valtarex.video.JDialogCreateEditMacro.getLocalizedProperties()
							.getProperty(b));
				}

				com.valtarex.video.KeyStroke ks;

				// Shares code 120 with the next branch and differs only in the first argument.
				ks = new com.valtarex.video.KeyStroke(0, 120, b);
				m_comboBoxModel.addElement(ks);

				if (nFlag == 0)
					continue;
			}
			if (parts[nx].startsWith(encodedStrings[6]))
					{

				String b = parts[nx].substring(18);

				b = b.trim();

				if (b.startsWith(encodedStrings[17]))
						{
					b = (com.valtarex.video.JDialogCreateEditMacro.getLocalizedProperties()
							.getProperty(b));
				}
				com.valtarex.video.KeyStroke ks = new com.valtarex.video.KeyStroke(1, 120, b);

				m_comboBoxModel.addElement(ks);

				if (nFlag == 0)
					continue;
			}

			if (parts[nx].startsWith(encodedStrings[28]))
					{

				String b = parts[nx].substring(12);
				b = b.trim();
				if (b.startsWith(encodedStrings[18]))
						b = (com.valtarex.video.JDialogCreateEditMacro.getLocalizedProperties()
								.getProperty(b));
				com.valtarex.video.KeyStroke ks;

				ks = new com.valtarex.video.KeyStroke(2, 121, b);
				m_comboBoxModel.addElement(ks);

				if (nFlag == 0)
					continue;
			}

			if (parts[nx].startsWith(encodedStrings[14]))
					{

				String b = parts[nx].substring(11);
				b = b.trim();
				if (b.startsWith(encodedStrings[37]))
						b = (com.valtarex.video.JDialogCreateEditMacro.getLocalizedProperties()
								.getProperty(b));
				com.valtarex.video.KeyStroke ks;

				ks = new com.valtarex.video.KeyStroke(2, 122, b);
				m_comboBoxModel.addElement(ks);

				if (nFlag == 0)
					continue;
			}

			if (parts[nx].startsWith(encodedStrings[21]))
					{

				String b = parts[nx].substring(10);
				b = b.trim();

				if (b.startsWith(encodedStrings[7]))
						b = (com.valtarex.video.JDialogCreateEditMacro.getLocalizedProperties()
								.getProperty(b));
				com.valtarex.video.KeyStroke ks;
				ks = new com.valtarex.video.KeyStroke(2, 123, b);
				m_comboBoxModel.addElement(ks);

				if (nFlag == 0)
					continue;
			}

			if (parts[nx].startsWith(encodedStrings[19]))
					{

				String b = parts[nx].substring(11).trim();

				if (b.startsWith(encodedStrings[23]))
						b = (com.valtarex.video.JDialogCreateEditMacro.getLocalizedProperties()
								.getProperty(b));
				com.valtarex.video.KeyStroke ks;

				ks = new com.valtarex.video.KeyStroke(2, 124, b);
				m_comboBoxModel.addElement(ks);

				if (nFlag == 0)
					continue;
			}

			if (parts[nx].startsWith(encodedStrings[5]))
					{

				String b = parts[nx].substring(12);

				b = b.trim();
				if (b.startsWith(encodedStrings[25]))
						b = (com.valtarex.video.JDialogCreateEditMacro.getLocalizedProperties()
								.getProperty(b));
				com.valtarex.video.KeyStroke ks;

				ks = new com.valtarex.video.KeyStroke(2, 125, b);
				m_comboBoxModel.addElement(ks);

				if (nFlag == 0)
					continue;
			}

			if (parts[nx].startsWith(encodedStrings[3]))
					{

				String b = parts[nx].substring(11);
				b = b.trim();
				if (b.startsWith(encodedStrings[24]))
						b = (com.valtarex.video.JDialogCreateEditMacro.getLocalizedProperties()
								.getProperty(b));
				com.valtarex.video.KeyStroke ks;

				ks = new com.valtarex.video.KeyStroke(2, 126, b);
				m_comboBoxModel.addElement(ks);

				if (nFlag == 0)
					continue;
			}

			if (parts[nx].startsWith(encodedStrings[31]))
					{

				String b = parts[nx].substring(11);
				b = b.trim();
				if (b.startsWith(encodedStrings[10]))

						b = (com.valtarex.video.JDialogCreateEditMacro.getLocalizedProperties()
								.getProperty(b));
				com.valtarex.video.KeyStroke ks;

				ks = new com.valtarex.video.KeyStroke(2, 127, b);
				m_comboBoxModel.addElement(ks);

				if (nFlag == 0)
					continue;
			}

			if (parts[nx].startsWith(encodedStrings[15]))
					{

				String b = parts[nx].substring(15);
				b = b.trim();

				if (b.startsWith(encodedStrings[9]))
					b = (com.valtarex.video.JDialogCreateEditMacro.getLocalizedProperties()
							.getProperty(b));
				com.valtarex.video.KeyStroke ks;

				ks = new com.valtarex.video.KeyStroke(2, 128, b);
				m_comboBoxModel.addElement(ks);

				if (nFlag == 0)
					continue;
			}


			if (parts[nx].startsWith(encodedStrings[39]))
					{

				String b = parts[nx].substring(17);
				b = b.trim();

				if (b.startsWith(encodedStrings[11]))

					b = (com.valtarex.video.JDialogCreateEditMacro.getLocalizedProperties()
							.getProperty(b));
				com.valtarex.video.KeyStroke ks;

				ks = new com.valtarex.video.KeyStroke(2, 129, b);
				m_comboBoxModel.addElement(ks);

				if (nFlag == 0)
					continue;
			}

			// As the last check it needs no continue, because the loop moves on or breaks right
			// after it.
			if (parts[nx].startsWith(encodedStrings[2]))
					{
				String b = parts[nx].substring(12);
				b = b.trim();
				if (b.startsWith(encodedStrings[20]))
					b = (com.valtarex.video.JDialogCreateEditMacro.getLocalizedProperties()
							.getProperty(b));
				com.valtarex.video.KeyStroke ks;
				ks = new com.valtarex.video.KeyStroke(2, 102, b);
				m_comboBoxModel.addElement(ks);
			}

			if (nFlag != 0)
				break;
		}


		// Model and bounds are applied only after the whole spec is read, so when a bound part
		// repeats, the last value wins.
		setModel(m_comboBoxModel);
		setBounds(m_nX, m_nY, m_nWidth, m_nHeight);
		setVisible(true);
		// Clicking the box does not move keyboard focus to it.
		setFocusable(false);
		repaint();


		// The listener receives the owning dialog as well as this box.
		addPopupMenuListener(new MacroKeyPopupListener(this, owner));
	}

	/**
	 * Flips the first character with a fixed value only for inputs shorter than two characters;
	 * longer inputs come back as their plain characters.
	 */
	private static char[] isWin_Ver01(String a) {

		char[] b = a.toCharArray();
		if (b.length < 2)
			b[0] ^= 93;
		return b;

	}

	/**
	 * XORs each character in place with one of five fixed values chosen by its index modulo 5, so
	 * indexes 0 and 5 use the same value, then returns the interned string.
	 */
	private static String xorDecode(char b[]) {

		int len = b.length;
		char c[] = b;
		int nx = 0;

		while (len > nx) {
			switch (nx % 5) {
	         case 0:  c[nx] ^= ((char)0x6a); break;
	         case 1:  c[nx] ^= ((char)0x32); break;
			case 2:
				c[nx] ^= 0x36;
				break;
			case 3:
				c[nx] ^= 0x63;
				break;
			default: {
				c[nx] ^= 0x5d;
				break;
			}
			}
			nx++;
		}
		return (new String(c).intern());
	}
	


	/**
	 * Built once when the class loads, before any constructor runs; every index used above must
	 * stay within its forty entries.
	 */
	private static final String[] encodedStrings = {
			xorDecode(isWin_Ver01("")), xorDecode(isWin_Ver01("")),
			xorDecode(isWin_Ver01("")), xorDecode(isWin_Ver01("")),
			xorDecode(isWin_Ver01("")), xorDecode(isWin_Ver01("")),
			xorDecode(isWin_Ver01("")), xorDecode(isWin_Ver01("")),
			xorDecode(isWin_Ver01("")), xorDecode(isWin_Ver01("")),
			xorDecode(isWin_Ver01("")), xorDecode(isWin_Ver01("")),
			xorDecode(isWin_Ver01("")), xorDecode(isWin_Ver01("")),
			xorDecode(isWin_Ver01("")), xorDecode(isWin_Ver01("")),
			xorDecode(isWin_Ver01("")), xorDecode(isWin_Ver01("")),
			xorDecode(isWin_Ver01("")), xorDecode(isWin_Ver01("")),
			xorDecode(isWin_Ver01("")), xorDecode(isWin_Ver01("")),
			xorDecode(isWin_Ver01("")), xorDecode(isWin_Ver01("")),
			xorDecode(isWin_Ver01("")), xorDecode(isWin_Ver01("")),
			xorDecode(isWin_Ver01("")), xorDecode(isWin_Ver01("")),
			xorDecode(isWin_Ver01("")), xorDecode(isWin_Ver01("")),
			xorDecode(isWin_Ver01("")), xorDecode(isWin_Ver01("")),
			xorDecode(isWin_Ver01("")), xorDecode(isWin_Ver01("")),
			xorDecode(isWin_Ver01("")), xorDecode(isWin_Ver01("")),
			xorDecode(isWin_Ver01("")), xorDecode(isWin_Ver01("")),
			xorDecode(isWin_Ver01("")), xorDecode(isWin_Ver01(""))
	};

}
