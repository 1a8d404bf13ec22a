package com.valtarex.lib.gui.panels;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * A selector drawn as a tab of a JPanelSelector in tab mode. The selected tab is drawn in the
 * face colour and stands on the panel's stripe; the others are drawn in the shadow colour.
 * Each tab knows its neighbours, so a tab next to the selected one is drawn behind it.
 */
public class TabSelector extends ButtonSelector
{
    /** Height of the part of a tab above the panel's stripe */
    private static final int TAB_HEIGHT = 20;
    /** Width of the slanted edges of a tab */
    private static final int SLANT = 8;

    private Color colorFace;
    private Color colorLight;
    private Color colorShadow;
    private Color colorHighlight;
    private Color colorAccent;
    private Color colorDark;

    private TabSelector previous = null;
    private TabSelector next = null;

    TabSelector(int id, String label, Color colorFace, Color colorLight, Color colorShadow,
                Color colorHighlight, Color colorAccent, Color colorDark)
    {
        super(id, label);
        this.colorFace = colorFace;
        this.colorLight = colorLight;
        this.colorShadow = colorShadow;
        this.colorHighlight = colorHighlight;
        this.colorAccent = colorAccent;
        this.colorDark = colorDark;
        setOpaque(false);
    }

    /**
     * Sets the tabs to the left and to the right of this one (null for none).
     */
    public void setNextPrev(TabSelector previous, TabSelector next)
    {
        this.previous = previous;
        this.next = next;
    }

    public Dimension getPreferredSize()
    {
        FontMetrics metrics = getFontMetrics(getFont());
        String text = getText() == null ? "" : getText();
        return new Dimension(metrics.stringWidth(text) + 4 * SLANT, TAB_HEIGHT + 13);
    }

    protected void paintComponent(Graphics g)
    {
        int width = getWidth();
        boolean selected = isSelected();
        // a tab beside the selected one leaves room for the selected tab's slant
        int left = (previous != null && previous.isSelected()) ? SLANT : 0;
        int right = (next != null && next.isSelected()) ? width - SLANT : width;
        int top = selected ? 0 : 3;

        int[] xs = { left, left + SLANT, right - SLANT, right };
        int[] ys = { TAB_HEIGHT, top, top, TAB_HEIGHT };
        g.setColor(selected ? colorFace : colorShadow);
        g.fillPolygon(xs, ys, 4);
        if (selected)
        {
            // the selected tab joins the stripe below it
            g.fillRect(left, TAB_HEIGHT, right - left, 10);
        }
        g.setColor(selected ? colorHighlight : colorDark);
        g.drawPolyline(xs, ys, 4);

        FontMetrics metrics = g.getFontMetrics();
        String text = getText() == null ? "" : getText();
        g.setColor(selected ? colorAccent : colorLight);
        g.drawString(text, (width - metrics.stringWidth(text)) / 2,
                     top + (TAB_HEIGHT - top + metrics.getAscent()) / 2);
    }
}
