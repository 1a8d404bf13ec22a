package com.valtarex.video;

import java.awt.Dimension;
import java.util.Comparator;

class DimensionComparator
    implements Comparator {

    DimensionComparator() {
    }

    public int compare(Object first, Object second) {
        Dimension dimension = (Dimension)first;
        Dimension dimension1 = (Dimension)second;
        if(dimension.width < dimension1.width)
            return -1;
        if(dimension.width > dimension1.width)
            return 1;
        if(dimension.height < dimension1.height)
            return -1;
        return dimension.height <= dimension1.height ? 0 : 1;
    }
}
