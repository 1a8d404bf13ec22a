package com.valtarex.video;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Dimension;

import org.junit.jupiter.api.Test;

/**
 * The viewer window's auto-scale steps (JFrameViewer.componentResizedAutoScale asks
 * getNextLargestWithBounds for the size to grow to) and the full-screen size.
 */
class SupportedResolutionsTest
{
    private static SupportedResolutions standardSizesUpTo(int maxWidth)
    {
        SupportedResolutions resolutions = new SupportedResolutions();
        int[][] sizes = { { 640, 480 }, { 704, 528 }, { 768, 576 }, { 832, 624 }, { 896, 672 }, { 960, 720 }, { 1024, 768 }, { 1280, 1024 }, { 1600, 1200 } };
        for (int[] size : sizes)
        {
            if (size[0] <= maxWidth)
            {
                resolutions.add(size[0], size[1]);
            }
        }
        return resolutions;
    }

    /** Growing an 800x600 window goes up to 832x624, not back down to 768x576. */
    @Test
    void growingFrom800x600StepsUpTo832x624()
    {
        SupportedResolutions.SupportedResolution next =
            standardSizesUpTo(1600).getNextLargestWithBounds(new Dimension(800, 600), new Dimension(1280, 1000), new Dimension(1024, 768));
        assertEquals(new Dimension(832, 624), next.m_dim);
        assertEquals(1, next.m_df);
    }

    /** A window dragged past 1600x1200 on a large desktop, with sizes only up to 1280x1024, gets 1280x1024. */
    @Test
    void growingPastTheLargestThresholdGivesTheLargestSupportedSize()
    {
        SupportedResolutions.SupportedResolution next =
            standardSizesUpTo(1280).getNextLargestWithBounds(new Dimension(1700, 1300), new Dimension(2540, 1400), new Dimension(1280, 1024));
        assertEquals(new Dimension(1280, 1024), next.m_dim);
        assertEquals(1, next.m_df);
    }

    /** JFrameFullScreen's size on a 1280x720 screen: of the default AVSP sizes 960x720, not the taller 1024x768. */
    @Test
    void wideButShortScreenGetsAFullScreenSizeThatFitsItsHeight()
    {
        SupportedResolutions resolutions = new SupportedResolutions();
        resolutions.add(1024, 768);
        resolutions.add(960, 720);
        resolutions.add(896, 672);
        resolutions.add(768, 576);
        resolutions.add(704, 528);
        resolutions.add(640, 480);

        assertEquals(new Dimension(960, 720), resolutions.getFullScreenRes(new Dimension(1280, 720)));
    }
}
