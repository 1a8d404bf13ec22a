package com.valtarex.video;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File filter for BMP files in the file save dialog.
 */
public class PanelToolbarNormal$FileFilterBMP extends FileFilter 
{
	final PanelToolbarNormal owner;
	
	private static final String[] strings =
	{
		/*00*/ decryptString(toXorChars("")),
		/*01*/ decryptString(toXorChars(""))
	};
	
	/**
	 * Construct a FileFilterBMP object
	 * 
	 * @param panelToolbarNormal2
	 *            PanelToolbarNormal parent
	 */
	public PanelToolbarNormal$FileFilterBMP(final PanelToolbarNormal panelToolbarNormal2)
	{
		super();
		owner = panelToolbarNormal2;
	}

	/**
	 * Accept directories and files whose lower-case name has the BMP ending; hidden files are rejected
	 * 
	 * @param file
	 *            checked file
	 * @return boolean representing whether the file is allowed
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
		sFilename = sFilename.toLowerCase();
		if (sFilename.endsWith(strings[0]))
		{
			return true;
		}
		return false;
	}

	/**
	 * Local description of file type
	 * 
	 * @return String describes allowed file type for user
	 */
	public String getDescription()
	{
		return PanelToolbarNormal.RES.getString(strings[1]);
	}
	
	private static char[] toXorChars(String text)
	{
		char[] strAddresses = text.toCharArray();
		if (strAddresses.length < 2)
		{
			strAddresses[0] = (char)(strAddresses[0] ^ 81);
		}
		return strAddresses;
	}
	
	private static String decryptString(char[] strOld)
	{
		char[] strNew = strOld;
		int nLength = strNew.length;
		for (int nCount = 0; nCount < nLength; nCount++)
		{
			int nValue = 81;
			switch(nCount % 5)
			{
				case 0:
					nValue = 58;
					break;
				case 1:
					nValue = 91;
					break;
				case 2:
					nValue = 38;
					break;
				case 3:
					nValue = 46;
					break;
			}
			strNew[nCount] = (char)(strNew[nCount] ^ nValue);
		}
		return new String(strNew).intern();
	}
}
