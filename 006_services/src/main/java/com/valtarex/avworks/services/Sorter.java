package com.valtarex.avworks.services;

import java.text.CollationKey;
import java.text.Collator;

public class Sorter {

	/**
	 * sort an array of strings
	 * @param a, input array
	 * @param ascending, true if input array is to be sorted in ascending order
	 * @return input array sorted in the specified order
	 */
	public static String[] sortStringArray(String[] a, boolean ascending){
		if(a == null || a.length < 2)
			return a;
		Collator collator = Collator.getInstance();
		collator.setStrength(Collator.SECONDARY);
		collator.setDecomposition(Collator.CANONICAL_DECOMPOSITION);
		CollationKey[] keys = new CollationKey[a.length];
		for (int i = 0; i < a.length; i++)
			keys[i] = collator.getCollationKey(a[i]);
		quicksort(keys,0,keys.length-1,ascending);
		for (int i = 0; i < keys.length; i++)
			a[i] = keys[i].getSourceString();
		return a;
	}

	private static void quicksort(CollationKey a[], int left, int right, boolean ascending) {
		int i = left, j = right;
		if(j <= i)
			return;
		CollationKey temp;
		CollationKey x = a[(left + right) / 2];
		while (i <= j) {
			while ((i < right) && (compare(a[i],x,ascending) < 0))
				++i;
			while ((j > left) && (compare(a[j],x,ascending) > 0))
				--j;
			if (i <= j) {
				temp = a[i];
				a[i] = a[j];
				a[j] = temp;
				++i;
				--j;
			}
		}
		if (left < j)
			quicksort(a, left, j, ascending);
		if (i < right)
			quicksort(a, i, right, ascending);
	}

	private static int compare(CollationKey a, CollationKey b, boolean ascending){
		int compare = a.compareTo(b);
		return ascending ? compare : -compare;
	}

}
