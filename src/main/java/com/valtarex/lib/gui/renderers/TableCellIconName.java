/*
 * Holds a name and an icon resource string for a table cell, and orders cells by the two joined
 * together. When compareTo is given an object of another type, it logs an error through Trace and
 * reports the objects as equal. The two strings passed to Trace are built once in the static
 * initializer.
 */
package com.valtarex.lib.gui.renderers;

import com.valtarex.lib.debug.Trace;

public class TableCellIconName implements Comparable
{
	private String name = "";

	private String icon = "";

	public TableCellIconName()
	{
	}

	public TableCellIconName(String name, String icon)
	{
		this.name = name;
		this.icon = icon;
	}

	public String getName()
	{
		return (this.name);
	}

	public String getIcon()
	{
		return (this.icon);
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setIcon(String icon)
	{
		this.icon = icon;
	}

	@Override
	public String toString()
	{
		// The two parts are joined with no separator. Name "ab" with icon "c" and name "a" with
		// icon "bc" both give "abc" and so compare as equal.
		return (getName() + getIcon());
	}

	public int compareTo(Object o)
	{
		if (NameValue.strictMode || o instanceof TableCellIconName)
		{
			// Comparing an object with itself returns early, so the two strings are not built.
			if (o == this)
			{
				return (0);
			}

			return (toString().compareTo(o.toString()));
		}
		else
		{
			Trace.logError(tableCellIconStrings[0], tableCellIconStrings[1]);

			return (0);
		}
	}

    /**
     * Filled in by the static block below; entries 0 and 1 are the two arguments to
     * Trace.logError.
     */
    private static final String tableCellIconStrings[]= new String[2];
    static {
        tableCellIconStrings[0]= "".intern();
        tableCellIconStrings[1]= "".intern();

        for(int i= 0; i < tableCellIconStrings.length; i++) {
            char[] characters= tableCellIconStrings[i].toCharArray();

            for(int j= 0, m= characters.length; j < m; j++) {
                characters[j]^= j % 5 == 0 ? 'A' : j % 5 == 1 ? 0x1F :
                        j % 5 == 2 ? '<' : j % 5 == 3 ? '\"' : '1';
            }

            tableCellIconStrings[i]= new String(characters).intern();
        }
    }
}
