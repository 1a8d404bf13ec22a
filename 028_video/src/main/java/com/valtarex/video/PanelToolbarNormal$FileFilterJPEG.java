package com.valtarex.video;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File filter for JPEG files in the file save dialog.
 */
public class PanelToolbarNormal$FileFilterJPEG extends FileFilter 
{
	final PanelToolbarNormal owner;

	private static final String[] strings =
	{
		/*00*/ decryptString(toXorChars("")),
		/*01*/ decryptString(toXorChars("")),
		/*02*/ decryptString(toXorChars(""))
	};
	
	
	/**
	 * Construct a FileFilterJPEG object
	 * 
	 * @param panelToolbarNormal
	 *            PanelToolbarNormal parent
	 */
	public PanelToolbarNormal$FileFilterJPEG(final PanelToolbarNormal panelToolbarNormal)
	{
		super();
		owner = panelToolbarNormal;
	}

	/**
	 * Allow directories and files with one of the two accepted endings; hidden files are rejected
	 * 
	 * @param file
	 *            checked File object
	 * @return boolean representing whether the file should be shown or ignored
	 */
	public boolean accept(File file)
	{
		if (file.isHidden())
		{
			return false;
		}
		if (file.isDirectory())
		{
			return true;
		}
		String sFilename = file.getName();
		if (sFilename.endsWith(strings[0])
				|| sFilename.endsWith(strings[1]))
		{
			return true;
		}
			
		return false;
	}

	/**
	 * Get a generic description to be placed in the file save dialog
	 * 
	 * @return String describing the allowed file type
	 */
	public String getDescription()
	{
		return PanelToolbarNormal.RES.getString(strings[2]);
	}
	
	private static char[] toXorChars(String text)
	{
		char[] strAddresses = text.toCharArray();
		if (strAddresses.length < 2)
		{
			strAddresses[0] = (char)(strAddresses[0] ^ 39);
		}
		return strAddresses;
	}
	
	private static String decryptString(char[] strOld)
	{
		char[] strNew = strOld;
		int nLength = strNew.length;
		for (int nCount = 0; nCount < nLength; nCount++)
		{
			int nValue = 39;
			switch(nCount % 5)
			{
				case 0:
					nValue = 24;
					break;
				case 1:
					nValue = 94;
					break;
				case 2:
					nValue = 80;
					break;
				case 3:
					nValue = 124;
					break;
			}
			strNew[nCount] = (char)(strNew[nCount] ^ nValue);
		}
		return new String(strNew).intern();
	}
}
