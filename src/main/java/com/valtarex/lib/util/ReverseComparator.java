/*
 * Wraps a comparator and reverses its ordering by swapping the two arguments, so sorting with it
 * gives the wrapped comparison in descending order.
 */
package com.valtarex.lib.util;

import java.util.Comparator;

public class ReverseComparator implements Comparator {
    public ReverseComparator(Comparator comparator) {
        assert (comparator != null);
        this.comparator = comparator;
    }

    public int compare(Object a, Object b) {
        return (this.comparator.compare(b, a));
    }

    private Comparator comparator;
}
