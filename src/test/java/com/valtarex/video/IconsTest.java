package com.valtarex.video;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The icon table loads on first use; asking for the count is such a use.
 */
class IconsTest
{
    @Test
    void iconCountBeforeAnyIconLoadsTheTable()
    {
        // start from the state before any icon was asked for
        Icons.m_aIcons.clear();
        Icons.m_bIconsLoaded = false;

        assertTrue(new Icons().getIconCount() > Icons.MACRO_ICON_INDEX_START);
    }
}
