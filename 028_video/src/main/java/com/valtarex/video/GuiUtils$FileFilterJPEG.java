/*
 * Filters the save dialog's listing: hidden entries are rejected, visible directories always pass
 * so the user can still navigate, and plain files pass only when their name ends with one of the
 * two suffixes in the strings table. The table's third entry is the resource key for the filter's
 * description.
 */
package com.valtarex.video;

import java.io.File;

import javax.swing.filechooser.FileFilter;

// File filter for the save dialog
public class GuiUtils$FileFilterJPEG extends FileFilter {
	final GuiUtils guiUtils;
	/**
	 * Built once at class load by the two helpers below; entries 0 and 1 are the accepted suffixes
	 * and entry 2 a resource key.
	 */
	private final static String[] strings = new String[]
	{
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
		charsToString(stringToChars("")),
	};

	public GuiUtils$FileFilterJPEG(GuiUtils guiUtils) {
		super();
		this.guiUtils = guiUtils;
	}

	// Accept visible directories and files ending in one of the filter's extensions
	@Override
	public boolean accept(File f) {
		// The hidden check comes first, so a hidden directory is excluded as well.
		if (f.isHidden()) {
			return false;
		}
		if (f.isDirectory()) {
			return true;
		}
		
		String s = f.getName();
		if (!(s.endsWith(strings[1]) 
				|| s.endsWith(strings[0]) 
			)) {
			return false;
		} else {
			return true;
		}
	}
	
	// The description of this filter
	@Override
	public String getDescription() {
		return GuiUtils.resources.getString(strings[2]);
	}

	////////////////////////////////////////////////////////////////////////////
	//String decoding helpers
	////////////////////////////////////////////////////////////////////////////
	private static char[] stringToChars(String str)
	{
		char[] data = str.toCharArray();

		if(data.length < 2)
			data[0] ^= (char)12;


		return data;

	}
	
	private static String charsToString(char[] data)
	{
		// Each character is XORed with one of five keys chosen by its index modulo 5, so indexes
		// 0, 5 and 10 share a key; the result is interned.
		for(int i = 0, max = data.length; i < max; i++)
		{
			switch(i % 5)
			{
			case 0:
				data[i] ^= '=';
				break;
			case 1:
				data[i] ^= '=';
				break;
			case 2:
				data[i] ^= 'u';
				break;
			case 3:
				data[i] ^= ':';
				break;
			default:
				data[i] ^= (char)12;
				break;
			}
		}
		return (new String(data)).intern();
	}
}
