/*
 * A file-chooser filter for the virtual-media frame. It rejects hidden entries, keeps directories
 * so the user can browse into them, and accepts other files whose lowercased name ends with one of
 * two suffixes. The suffixes and the description shown in the chooser are read from the frame's
 * resource bundle, using keys from a static table built when the class loads.
 */
package com.valtarex.vm;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class JFrameVirtualMedia$FileFilterISO extends FileFilter {	
	@Override
	public boolean accept(File file)
	{
		// The hidden check comes first, so hidden directories are rejected as well. Only the file
		// name is lowercased, so a suffix from the bundle must itself be lowercase to match. Both
		// suffixes are fetched from the bundle again on every call.
		return file.isHidden() ? false : (file.isDirectory() ? true
				: file.getName().toLowerCase().endsWith(
						JFrameVirtualMedia.resources.getString(strings[2]))
						|| file.getName().toLowerCase().endsWith(
								JFrameVirtualMedia.resources.getString(strings[1])));
	}

	@Override
	public String getDescription()
	{
		// The description is the bundle text stored under the key in entry 0 of the table.
		return JFrameVirtualMedia.resources.getString(strings[0]);
	}

	/**
	 * The constructor stores the owning frame in the media field.
	 */
	public JFrameVirtualMedia$FileFilterISO(JFrameVirtualMedia frame)
	{
		media = frame;
	}
	
	final JFrameVirtualMedia media;
	private static final String strings[];
	static 
	{
		// This builds the three-entry key table with the same XOR step as the check box class,
		// cycling keys 'I', '\027', 'q', '.' and 'K' by index mod 5. For example, index 3 gives 3
		// % 5 = 3, so the key is '.'. Each decoded result is interned.
		String decoded[] = new String[3];
		char chars[] = "".toCharArray();
		int length = chars.length;
		for(int index = 0; length > index; index++)
        {
            char c = chars[index];
            char key;
            switch(index % 5)
            {
            case 0:
                key = 'I';
                break;

            case 1:
                key = '\027';
                break;

            case 2:
                key = 'q';
                break;

            case 3:
                key = '.';
                break;

            default:
                key = 'K';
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
                key = 'I';
                break;

            case 1:
                key = '\027';
                break;

            case 2:
                key = 'q';
                break;

            case 3:
                key = '.';
                break;

            default:
                key = 'K';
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
                key = 'I';
                break;

            case 1:
                key = '\027';
                break;

            case 2:
                key = 'q';
                break;

            case 3:
                key = '.';
                break;

            default:
                key = 'K';
                break;
            }
            chars[index] = (char)(c ^ key);
        }

		decoded[2] = (new String(chars)).intern();
		// The table is published only after all three entries are set.
		strings = decoded;
	}
}
