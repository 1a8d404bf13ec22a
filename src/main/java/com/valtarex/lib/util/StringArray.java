package com.valtarex.lib.util;

import java.util.Vector;

/**
 * A growable list of strings.
 */
public class StringArray extends Vector<String>
{
    public StringArray()
    {
        super();
    }
}
