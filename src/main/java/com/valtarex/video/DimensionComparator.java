/*
 * Orders Dimension values by width, then by height, both ascending: 640x480 sorts before 800x480,
 * which sorts before 800x600. Arguments that are not Dimension make the casts throw
 * ClassCastException.
 */
package com.valtarex.video;

import java.awt.Dimension;
import java.util.Comparator;

class DimensionComparator
    implements Comparator {

    DimensionComparator() {
    }

    public int compare(Object first, Object second) {
        Dimension firstSize = (Dimension)first;
        Dimension secondSize = (Dimension)second;
        if(firstSize.width < secondSize.width)
            return -1;
        if(firstSize.width > secondSize.width)
            return 1;
        if(firstSize.height < secondSize.height)
            return -1;
        return firstSize.height <= secondSize.height ? 0 : 1;
    }
}
