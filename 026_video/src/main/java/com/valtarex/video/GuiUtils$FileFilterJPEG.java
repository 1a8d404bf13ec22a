/*
 * Limits a file chooser to directories and to files whose names end in either of two suffixes, and
 * hides hidden entries. Its description comes from GuiUtils's resource bundle.
 */
package com.valtarex.video;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/** Type of files that can be written */
public class GuiUtils$FileFilterJPEG extends FileFilter {
    private final GuiUtils owner;

	public GuiUtils$FileFilterJPEG(GuiUtils owner)
	{
		this.owner = owner;
	}

	/**
     * Accept/reject files
     */
    public boolean accept(File f) {
        // Checked first, so hidden directories are rejected as well.
        if (f.isHidden()) {
            return false;
        }

        if (f.isDirectory()) {
            // Directories pass so that the user can browse into them.
            return true;
        }

        String extension = f.getName();

        // A case-sensitive endsWith on the full name; the file is accepted if either suffix
        // matches.
        if (!extension.endsWith(decodeString(""))) {
            if (!extension.endsWith(decodeString(""))) {
                return false;
            }
        }
        return true;
    }

    /**
     * @return text description of file type
     */
    public String getDescription() {
        return GuiUtils.resourceManager.getString(decodeString(""));
    }

    private static String decodeString(String str)
    {
        char[] chars = str.toCharArray();
        for (int i = 0, size = chars.length; i < size;) {
            int key;
            switch (i % 5) {
                case 0: key = 87;
                    break;
                case 1: key = 54;
                    break;
                case 2: key = 70;
                    break;
                case 3: key = 111;
                    break;
                default: key = 78;

            }
            // XORs each character with one of five keys picked by index mod 5.
            chars[i] = (char)(chars[i++] ^ key);
        }
        return new String(chars);
    }

}
