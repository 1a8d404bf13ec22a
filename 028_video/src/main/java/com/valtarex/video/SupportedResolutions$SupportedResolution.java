package com.valtarex.video;

import java.awt.Dimension;

public class SupportedResolutions$SupportedResolution {
    /** next supported resolution for auto scaling     */
    public Dimension m_dim;
    /** decimation factor for next supported resolution   */
    public int m_df;
    final SupportedResolutions owner;

    SupportedResolutions$SupportedResolution(final SupportedResolutions resolutions, final Dimension dimension, final int df) {
        this.owner = resolutions;
        this.m_dim = dimension;
        this.m_df = df;
    }
}
