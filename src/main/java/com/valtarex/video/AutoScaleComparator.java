package com.valtarex.video;

/**
 * Compares two AutoScaleParameters by their threshold sizes.
 */
class AutoScaleComparator extends DimensionComparator {
    /**
     * Compares the threshold dimensions of two AutoScaleParameters.
     */
    @Override
    public int compare(Object o1, Object o2) {
        SupportedResolutions.AutoScaleParameters as1 = (SupportedResolutions.AutoScaleParameters) o1;
        SupportedResolutions.AutoScaleParameters as2 = (SupportedResolutions.AutoScaleParameters) o2;
        return super.compare(as1.m_thresSize, as2.m_thresSize);
    }
}
