/*
 * File-chooser filter that, when flag is zero, rejects hidden entries, accepts directories, and
 * accepts other files whose name ends with either of two suffixes from its table. The description
 * shown in the chooser comes from PanelToolbarNormal.strings under the table's first entry.
 */
package com.valtarex.video;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class PanelToolbarNormal$FileFilterJPEG extends FileFilter
{
	final PanelToolbarNormal toolbar;

	public PanelToolbarNormal$FileFilterJPEG(PanelToolbarNormal toolbarNormal)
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

		// Unlike the BMP filter the name is not lower-cased, so the suffix match is
		// case-sensitive.
		String s = file.getName();
		boolean endsWith = s.endsWith(strings[2]);

		// The second suffix is tried only when the first one misses and flag is zero.
		if (i == 0 && !endsWith)
			endsWith = s.endsWith(strings[1]);

		return endsWith;
	}

	@Override
	public String getDescription()
	{
		return PanelToolbarNormal.strings.getString(strings[0]);
	}

	/**
	 * Three strings: the description key at 0 and the two accepted name suffixes at 1 and 2.
	 */
	private static final String strings[];

	// Decodes the masked string table
	static
	{
		String values[] = new String[3];

		char first[] = "".toCharArray();
		int firstLength = first.length;

		// Each of the three loops XORs a char with a key picked by n % 5, cycling 38, 100, 81, 111
		// and 2.
		for (int n = 0; firstLength > n; n++)
		{
			char c = first[n];
			int k = 2;

			switch (n % 5)
			{
			case 0: // '\0'
				k = 38;
				break;

			case 1: // '\001'
				k = 100;
				break;

			case 2: // '\002'
				k = 81;
				break;

			case 3: // '\003'
				k = 111;
				break;

			default:
				k = 2;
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
			int k = 2;

			switch (n % 5)
			{
			case 0: // '\0'
				k = 38;
				break;

			case 1: // '\001'
				k = 100;
				break;

			case 2: // '\002'
				k = 81;
				break;

			case 3: // '\003'
				k = 111;
				break;

			default:
				k = 2;
				break;
			}

			second[n] = (char) (c ^ k);
		}

		String s1 = (new String(second)).intern();
		values[1] = s1;

		char third[] = "".toCharArray();
		int thirdLength = third.length;

		for (int n = 0; thirdLength > n; n++)
		{
			char c = third[n];
			int k = 2;

			switch (n % 5)
			{
			case 0: // '\0'
				k = 38;
				break;

			case 1: // '\001'
				k = 100;
				break;

			case 2: // '\002'
				k = 81;
				break;

			case 3: // '\003'
				k = 111;
				break;

			default:
				k = 2;
				break;
			}

			third[n] = (char) (c ^ k);
		}

		String s2 = (new String(third)).intern();
		values[2] = s2;
		strings = values;
	}
}
