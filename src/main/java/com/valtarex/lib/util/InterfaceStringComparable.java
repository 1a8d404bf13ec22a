package com.valtarex.lib.util;

/**
 * Objects that can say whether they are to be sorted by their string form.
 */
public interface InterfaceStringComparable
{
    boolean isStringComparable();
}
