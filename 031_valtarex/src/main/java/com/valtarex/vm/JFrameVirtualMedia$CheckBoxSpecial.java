/*
 * A Swing check box that shows one local drive in the virtual-media frame. The constructor looks
 * the drive up by index through the frame's session and installs four state icons. In mode 1 it
 * enables itself only for a writable session and an unmapped drive whose type is not 2, 5 or 6,
 * and otherwise sets a tooltip giving the reason. Icon paths, resource keys and the log message
 * come from a static table that is built once when the class loads. Any exception during setup is
 * logged through Trace and leaves the box with whatever was applied before the throw.
 */
package com.valtarex.vm;

import com.valtarex.lib.debug.Trace;

import java.awt.Color;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;

class JFrameVirtualMedia$CheckBoxSpecial extends JCheckBox
{

	/**
	 * Any mode other than 1 leaves the box in its default enabled state with no tooltip. Because
	 * selected is a Boolean, a null value fails when it is unboxed at setSelected, and the catch
	 * below logs that failure.
	 */
	public JFrameVirtualMedia$CheckBoxSpecial(JFrameVirtualMedia media, int driveIndex, int mode, Boolean selected, boolean highlighted)
	{
		super();
		this.media = media;
		// 0 is SwingConstants.CENTER, so the check mark is centred in its cell.
		setHorizontalAlignment(0);
		// The highlighted flag swaps the two colours: a blue background with white text when true,
		// and a white background with blue text when false.
		Color color = highlighted ? Color.blue : Color.white;
		setBackground(color);
		setForeground(highlighted ? Color.white : Color.blue);
		try {
			// When the lookup returns null, the icons, the enabled state and the selection are all
			// skipped, and the box stays a plain default check box.
			LocalDrive localdrive = media.vmSession.getLocalDriveByIndex(driveIndex);
			if (localdrive != null){
			int driveType = localdrive.getType();
			// The four icons cover the unchecked, checked, disabled and disabled-checked states,
			// and each path is resolved relative to the Icons class.
			setIcon(new ImageIcon(Icons.class.getResource(strings[3])));
			setSelectedIcon(new ImageIcon(Icons.class.getResource(strings[1])));
			setDisabledIcon(new ImageIcon(Icons.class.getResource(strings[8])));
			setDisabledSelectedIcon(new ImageIcon(Icons.class.getResource(strings[0])));
			if (mode == 1)
			{
				// Usable only when writable, not mapped yet and not of drive type 2, 5 or 6
				boolean enabled = !media.vmSession.getReadOnly() && !localdrive.isMapped()
						&& !(driveType == 2)
						&& !(driveType == 5)
						&& !(driveType == 6);
				setEnabled(enabled);
				// The tooltip branches are tested in a fixed order, so only the first matching
				// reason is shown. For example, a read-only session with an unmapped type-5 drive
				// gives enabled false, and the type-2-or-5 branch wins, so the read-only message
				// never appears.
				if (enabled)
					setToolTipText("");				
				else if (driveType == 2 || driveType == 5)
					setToolTipText(JFrameVirtualMedia.resources.getString(strings[2]));
				else if (driveType == 6)
					setToolTipText(JFrameVirtualMedia.resources.getString(strings[6]));
				else if (localdrive.isMapped()) // Mapped
					setToolTipText(JFrameVirtualMedia.resources.getString(strings[7]));
				else if (media.vmSession.getReadOnly()) // read-only
					setToolTipText(JFrameVirtualMedia.resources.getString(strings[5]));
			}
			// The selection is applied even when the box was just disabled, so a selected
			// unavailable drive shows the disabled-selected icon.
			setSelected(selected);
			}
		}
		catch(Exception exception)
		{
			// The exception message is logged under the text held in entry 4 of the table.
			Trace.logError(strings[4], exception.getMessage(), exception);
		}
	}
	
	/**
	 * This is the owning frame; the constructor reads its vmSession to query the drive and the
	 * read-only state.
	 */
	final JFrameVirtualMedia media;
	/**
	 * The table holds nine entries, filled in the static block below and read by index 0 to 8 in
	 * the constructor.
	 */
	private static final String strings[];

	static 
	{
		// Each of the nine blocks below follows the same steps. It turns a literal into chars and
		// XORs each char with a key picked by index mod 5 from '}', '\002', 'v', ',' and 'n'. For
		// example, index 7 gives 7 % 5 = 2, so the key is 'v'. The result has the same length as
		// the literal and is interned into the next slot.
		String decoded[] = new String[9];
		char chars[] = "".toCharArray();
		int length = chars.length;
		for(int index = 0; length > index; index++)
        {
            char c = chars[index];
            char key;
            switch(index % 5)
            {
            case 0:
                key = '}';
                break;

            case 1:
                key = '\002';
                break;

            case 2:
                key = 'v';
                break;

            case 3:
                key = ',';
                break;

            default:
                key = 'n';
                break;
            }
            chars[index] = (char)(c ^ key);
        }

        decoded[0] = (new String(chars)).intern();
		chars = "".toCharArray();
		length = chars.length;
		for(int index = 0; length > index; index++)
        {
            char c = chars[index];
            char key;
            switch(index % 5)
            {
            case 0:
                key = '}';
                break;

            case 1:
                key = '\002';
                break;

            case 2:
                key = 'v';
                break;

            case 3:
                key = ',';
                break;

            default:
                key = 'n';
                break;
            }
            chars[index] = (char)(c ^ key);
        }

		decoded[1] = (new String(chars)).intern();
		chars = "".toCharArray();
		length = chars.length;
		for(int index = 0; length > index; index++)
        {
            char c = chars[index];
            char key;
            switch(index % 5)
            {
            case 0:
                key = '}';
                break;

            case 1:
                key = '\002';
                break;

            case 2:
                key = 'v';
                break;

            case 3:
                key = ',';
                break;

            default:
                key = 'n';
                break;
            }
            chars[index] = (char)(c ^ key);
        }

		decoded[2] = (new String(chars)).intern();
		chars = "".toCharArray();
		length = chars.length;
		for(int index = 0; length > index; index++)
        {
            char c = chars[index];
            char key;
            switch(index % 5)
            {
            case 0:
                key = '}';
                break;

            case 1:
                key = '\002';
                break;

            case 2:
                key = 'v';
                break;

            case 3:
                key = ',';
                break;

            default:
                key = 'n';
                break;
            }
            chars[index] = (char)(c ^ key);
        }

		decoded[3] = (new String(chars)).intern();
		chars = "".toCharArray();
		length = chars.length;
		for(int index = 0; length > index; index++)
        {
            char c = chars[index];
            char key;
            switch(index % 5)
            {
            case 0:
                key = '}';
                break;

            case 1:
                key = '\002';
                break;

            case 2:
                key = 'v';
                break;

            case 3:
                key = ',';
                break;

            default:
                key = 'n';
                break;
            }
            chars[index] = (char)(c ^ key);
        }

		decoded[4] = (new String(chars)).intern();
		chars = "".toCharArray();
		length = chars.length;
		for(int index = 0; length > index; index++)
        {
            char c = chars[index];
            char key;
            switch(index % 5)
            {
            case 0:
                key = '}';
                break;

            case 1:
                key = '\002';
                break;

            case 2:
                key = 'v';
                break;

            case 3:
                key = ',';
                break;

            default:
                key = 'n';
                break;
            }
            chars[index] = (char)(c ^ key);
        }

		decoded[5] = (new String(chars)).intern();
		chars = "".toCharArray();
		length = chars.length;
		for(int index = 0; length > index; index++)
        {
            char c = chars[index];
            char key;
            switch(index % 5)
            {
            case 0:
                key = '}';
                break;

            case 1:
                key = '\002';
                break;

            case 2:
                key = 'v';
                break;

            case 3:
                key = ',';
                break;

            default:
                key = 'n';
                break;
            }
            chars[index] = (char)(c ^ key);
        }

		decoded[6] = (new String(chars)).intern();
		chars = "".toCharArray();
		length = chars.length;
		for(int index = 0; length > index; index++)
        {
            char c = chars[index];
            char key;
            switch(index % 5)
            {
            case 0:
                key = '}';
                break;

            case 1:
                key = '\002';
                break;

            case 2:
                key = 'v';
                break;

            case 3:
                key = ',';
                break;

            default:
                key = 'n';
                break;
            }
            chars[index] = (char)(c ^ key);
        }

		decoded[7] = (new String(chars)).intern();
		chars = "".toCharArray();
		length = chars.length;
		for(int index = 0; length > index; index++)
        {
            char c = chars[index];
            char key;
            switch(index % 5)
            {
            case 0:
                key = '}';
                break;

            case 1:
                key = '\002';
                break;

            case 2:
                key = 'v';
                break;

            case 3:
                key = ',';
                break;

            default:
                key = 'n';
                break;
            }
            chars[index] = (char)(c ^ key);
        }

		decoded[8] = (new String(chars)).intern();
		// The field is assigned only after all nine slots are filled, so no reader sees a partly
		// built table.
		strings = decoded;
	}
	
}
