/*
 * File-chooser filter that, when flag is zero, rejects hidden entries, accepts directories, and
 * accepts other files whose lower-cased name ends with the first string in its table. The
 * description shown in the chooser is looked up in PanelToolbarNormal.strings under the table's
 * second string.
 */
package com.valtarex.video;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class PanelToolbarNormal$FileFilterBMP extends FileFilter
{
	final PanelToolbarNormal toolbar;

	public PanelToolbarNormal$FileFilterBMP(PanelToolbarNormal toolbarNormal)
	{
		toolbar = toolbarNormal;
	}

	@Override
	public boolean accept(File file)
	{
		int i = PanelToolbar.flag;
		boolean result = file.isHidden();

		// Hidden entries are rejected before the directory check, so with flag zero a hidden
		// directory is not listed.
		if (i == 0)
		{
			if (result)
				return false;

			result = file.isDirectory();
		}

		if (result)
			return true;

		// Lower-casing the name lets files match the stored suffix whatever the case of their own
		// name.
		String s = file.getName().toLowerCase();

		return s.endsWith(strings[0]);
	}

	@Override
	public String getDescription()
	{
		return PanelToolbarNormal.strings.getString(strings[1]);
	}

	private static final String strings[];

	// Decodes the masked string table
	static
	{
		String values[] = new String[2];
		char first[] = "".toCharArray();
		int firstLength = first.length;

		// Each char is XORed with a key picked by n % 5, cycling 50, 116, 1, 84 and 23.
		for (int n = 0; firstLength > n; n++)
		{
			char c = first[n];
			int k = 23;

			switch (n % 5)
			{
			case 0: // '\0'
				k = 50;
				break;

			case 1: // '\001'
				k = 116;
				break;

			case 2: // '\002'
				k = 1;
				break;

			case 3: // '\003'
				k = 84;
				break;

			default:
				k = 23;
				break;
			}

			first[n] = (char) (c ^ k);
		}

		String s = (new String(first)).intern();
		values[0] = s;

		char second[] = "".toCharArray();
		int secondLength = second.length;

		for (int n = 0; secondLength > n; n++)
		{
			char c = second[n];
			int k = 23;

			switch (n % 5)
			{
			case 0: // '\0'
				k = 50;
				break;

			case 1: // '\001'
				k = 116;
				break;

			case 2: // '\002'
				k = 1;
				break;

			case 3: // '\003'
				k = 84;
				break;

			default:
				k = 23;
				break;
			}

			second[n] = (char) (c ^ k);
		}

		values[1] = (new String(second)).intern();
		strings = values;
	}
}
