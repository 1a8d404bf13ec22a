package com.valtarex.video;

import java.awt.Dimension;

public class SupportedResolutions$AutoScaleParameters {
    /** threshold size for auto down/up scaling */
    public Dimension m_thresSize;
    /** size for auto up scaling if this is Null use original size         */
    public Dimension m_sizeUp;
    /** Dimension for auto down scaling                                     */
    public Dimension m_sizeDown;
    /** Decimation Factor for auto down scaling                             */
    public int m_decimationFactorDown;
    /** Decimation Factor for auto up scaling                               */
    public int m_decimationFactorUp;

    public SupportedResolutions$AutoScaleParameters(final Dimension ThresSize, final Dimension sizeUp, final int decimF,
            final Dimension sizeDown, final int decimFDown) {
        this.m_thresSize = ThresSize;
        this.m_sizeUp = sizeUp;
        this.m_sizeDown = sizeDown;
        this.m_decimationFactorUp = decimF;
        this.m_decimationFactorDown = decimFDown;
    }
}
