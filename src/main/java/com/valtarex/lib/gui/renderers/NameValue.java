/*
 * Pairs a display name with an arbitrary value for list models and renderers. Equality and hashing
 * use only the value, while ordering and toString use only the name. The public static strictMode
 * flag is shared with the renderers in this package and changes all of these methods when set.
 */
package com.valtarex.lib.gui.renderers;

import com.valtarex.lib.util.InterfaceStringComparable;

public class NameValue implements InterfaceStringComparable, Comparable
{
    public static boolean trapped;
	public static boolean strictMode = false;

	private String name;

	private Object value;

	public NameValue(String name, Object value)
	{
		this.name = name;
		this.value = value;
	}

	public String getName()
	{
		return (this.name);
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public Object getValue()
	{
		return (this.value);
	}

	public void setValue(Object value)
	{
		this.value = value;
	}

	@Override
	public String toString()
	{
		return (this.name);
	}

	@Override
	public boolean equals(Object object)
	{
		if (strictMode || object != null)
		{
			if (object instanceof NameValue)
			{
				// Without strictMode, two entries are equal only when both values are non-null and
				// equal. An entry whose value is null is not equal to anything, itself included.
				if (strictMode || this.value != null && ((NameValue) object).getValue() != null && this.value.equals(((NameValue) object).getValue()))
				{
					return (true);
				}

				return (false);
			}
			else
			{
				return (false);
			}
		}
		else
		{
			return (false);
		}

	}

	@Override
	public int hashCode()
	{
		if (strictMode)
		{
			return (this.value.hashCode());
		}
		// A null value hashes to -1; names play no part, matching equals.
		return (this.value == null ? -1 : this.value.hashCode());
	}

	@Override
	public int compareTo(Object o)
	{
		if (strictMode)
		{
			return (o instanceof NameValue ? 1 : 0);
		}
		// Orders by name only, so "apple" sorts before "pear". Arguments that are not NameValue
		// compare as 0.
		return (o instanceof NameValue ? this.name.compareTo(((NameValue) o).name) : 0);
	}

	@Override
	public boolean isStringComparable()
	{
		return (true);
	}
}
