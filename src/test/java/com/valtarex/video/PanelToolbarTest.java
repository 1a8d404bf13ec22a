package com.valtarex.video;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

/**
 * The viewer's toolbar builds its contents on the first paint; the pin button left of the menus
 * is part of every toolbar.
 */
class PanelToolbarTest
{
    @Test
    void pinButtonShowsItsTooltip()
    {
        // locked in place, so the first paint starts no hide thread
        PanelToolbar toolbar = new PanelToolbar(400, 0, 800, null, 0, null, true, true, 2)
        {
            protected int createMenus(PanelMenuButtons panelMenuButtons, int nCurrentX, Graphics graphics) { return nCurrentX; }
            protected int createToolbarButtons(JPanel panel, int nCurrentX, int nCurentY, Graphics graphics)
            {
                m_aToolbarButtons = new ToolbarButton[0];
                return nCurrentX;
            }
            protected int getNumberToolbarButtons() { return 0; }
        };
        BufferedImage image = new BufferedImage(800, 60, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        try
        {
            toolbar.paint(graphics);
            assertEquals(PanelToolbar.RES.getString("PanelToolbar_Pinned"), toolbar.m_buttonPinned.getToolTipText());
        }
        finally
        {
            graphics.dispose();
            toolbar.terminate();
        }
    }

    @Test
    void terminateBeforeFirstPaintDoesNotThrow()
    {
        // a session closed before the toolbar was ever painted: no buttons or menu panel exist yet
        PanelToolbar toolbar = new PanelToolbar(400, 0, 800, null, 0, null, true, true, 2)
        {
            protected int createMenus(PanelMenuButtons panelMenuButtons, int nCurrentX, Graphics graphics) { return nCurrentX; }
            protected int createToolbarButtons(JPanel panel, int nCurrentX, int nCurentY, Graphics graphics)
            {
                m_aToolbarButtons = new ToolbarButton[0];
                return nCurrentX;
            }
            protected int getNumberToolbarButtons() { return 0; }
        };
        assertDoesNotThrow(toolbar::terminate);
    }
}
