package com.valtarex.avworks.services;

import java.text.CollationKey;
import java.text.Collator;

public class Sorter
{
	/**
	 * Sort a String array.
	 * @param list list which is sorted.
	 * @param ascending if true sort ascending order, otherwise sort descending order.
	 */
	public static String[] sortStringArray(String[] list, boolean ascending)
	{
		if (list == null || list.length < 2)
			return list;

		Collator collator = Collator.getInstance();
		collator.setStrength(Collator.SECONDARY);
		collator.setDecomposition(Collator.CANONICAL_DECOMPOSITION);

		CollationKey[] keys = new CollationKey[list.length];
		for (int ia = 0; ia < list.length; ++ia)
		{
			keys[ia] = collator.getCollationKey(list[ia]);
		}

		quicksort(keys, 0, keys.length - 1, ascending);

		for (int ia = 0; ia < keys.length; ++ia)
		{
			list[ia] = keys[ia].getSourceString();
		}

		return list;
	}

	private static void quicksort(CollationKey[] array, int start, int end, boolean ascending)
	{
		// If the range to sort contains two or more elements then sort it.
		// If the range contains 0 or 1 values then it's already sorted.
		if (start >= end)
			return;
		// Pick a sample value as the pivot.
		/////////////////////////////////////////////////////////////////////
		CollationKey pivot = array[(start + end) / 2];

		int left = start; // index of first element
		int right = end; // index of last element
		while (left <= right)
		{
			// Skip elements already on the correct side of the pivot.
			while (left < end && compare(array[left], pivot, ascending) < 0)
			{
				++left;
			}
			while (right > start && compare(array[right], pivot, ascending) > 0)
			{
				--right;
			}
			// Found 2 elements in wrong order, swap them.
			if (left <= right)
			{
				CollationKey temp = array[left];
				array[left] = array[right];
				array[right] = temp;
				++left;
				--right;
			}
		}
		// Sort lower half.
		/////////////////////////////////////////////////////////////////////
		if (start < right)
		{
			quicksort(array, start, right, ascending);
		}
		// Sort upper half.
		/////////////////////////////////////////////////////////////////////
		if (left < end)
		{
			quicksort(array, left, end, ascending);
		}
	}

	private static int compare(CollationKey key1, CollationKey key2, boolean ascending)
	{
		int result = key1.compareTo(key2);

		if (!ascending)
		{
			result = -result;
		}

		return result;
	}

}
