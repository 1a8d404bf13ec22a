/*
 * Paints a button as an optional icon followed by up to three newline-separated lines of text.
 * While the mouse is over it, the icon is drawn grayed, the text uses a color looked up in
 * UIManager and each line is underlined. The hover state is tracked by the listener added in the
 * constructor. The size setters only store overrides, which the size getters return before falling
 * back to computed sizes.
 */
package com.valtarex.lib.gui.components;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.StringTokenizer;

import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.UIManager;

/**
 * JButton drawn as a task link: an optional icon beside up to three lines of
 * text, with the icon grayed and the text underlined while the mouse is over it.
 */
public class JButtonTask extends JButton
{

    /**
     * Set and cleared by the mouse enter and exit handlers; paintComponent reads it to choose the
     * icon, the text color and the underline.
     */
    private boolean hovered = false;

    /**
     * Pixel spacing at the left edge and between icon and text; it is also added once per line and
     * once more to the preferred height.
     */
    private final int gap = 2;

    /**
     * When non-null, getPreferredSize returns it as is, and ButtonPanel.equalize sets it.
     */
    private Dimension preferredSizeOverride = null;

    private Dimension minimumSizeOverride = null;
    
    /**
     * UIManager key for the hover text color, built in the static block below.
     */
    private static final String strings;

    static
    {
        char[] out = "".toCharArray();
        for (int xorindex = 0; xorindex < out.length; xorindex++)
        {
            int c2;
            switch (xorindex % 5)
            {
            case 0: c2 = 34; break;
            case 1: c2 = 5; break;
            case 2: c2 = 71; break;
            case 3: c2 = 52; break;
            default: c2 = 18; break;
            }
            out[xorindex] = (char) (out[xorindex] ^ c2);
        }
        strings = new String(out).intern();
    }

    public JButtonTask()
    {
        this.addMouseListener(new JButtonTask$HoverListener(this));
    }

    @Override
    protected void paintComponent(Graphics gr)
    {
        FontMetrics fm = this.getFontMetrics(this.getFont());

        Dimension d = this.getSize();

        if (isContentAreaFilled()) {
            gr.setColor(this.getBackground());
            gr.fillRect(0, 0, d.width, d.height);
        }
        Icon icon = this.getIcon();

        if (hovered && icon != null)
            icon = getDisabledIcon(icon);

        if (icon != null)
        {

            int x = gap;
            // Centers the icon vertically in the current height.
            int y = (d.height - icon.getIconHeight()) / 2;
            Rectangle r = new Rectangle(x, y, icon.getIconWidth(), icon
                            .getIconHeight());

            icon.paintIcon(this, gr, x, y);
        }

        if (hovered)
        {
            gr.setColor(UIManager.getColor(strings));
        }
        else
            gr.setColor(getForeground());

        String lines[] = getTextLines();

        int xbase = gap;
        int ybase = 0;

        if (icon != null)
            xbase += icon.getIconWidth() + gap;

        for (int i = 0; i < lines.length; i++)
        {
            String line = lines[i];
            // Each baseline advances by the max ascent with no gap, so with an ascent of 12 the
            // lines are drawn at 12, 24 and 36.
            ybase += fm.getMaxAscent();
            gr.drawString(line, xbase, ybase);
            if (hovered)
            {
                double len = fm.getStringBounds(line, gr).getWidth();
                // The underline sits one pixel below the baseline and spans the measured width of
                // the line.
                gr.drawLine(xbase, ybase + 1, xbase + (int) len, ybase + 1);
            }
        }
    }

    @Override
    public void setPreferredSize(Dimension size)
    {
        preferredSizeOverride = size;
    }

    @Override
    public void setMinimumSize(Dimension size)
    {
        minimumSizeOverride = size;
    }

    @Override
    public Dimension getPreferredSize()
    {
        if (preferredSizeOverride != null)
            return preferredSizeOverride;

        FontMetrics fm = this.getFontMetrics(this.getFont());

        Graphics g = this.getGraphics();

        String lines[] = getTextLines();

        int totalHeight = 0;
        int totalWidth = 0;

        // For example, two lines with an ascent of 12 give 2 * (12 + 2) + 2 = 30 pixels.
        totalHeight += lines.length
                        * (fm.getMaxAscent() + gap);

        totalHeight += gap;

        for (int i = 0; i < lines.length; i++)
        {
            Rectangle2D rect = fm.getStringBounds(lines[i], g);
            if (((int) rect.getWidth()) > totalWidth)

                totalWidth = (int) rect.getWidth();

        }

        totalWidth += gap;

        Icon icon = this.getIcon();
        if (icon != null)
        {
            // A 16-pixel icon adds 2 + 16 + 2 to the width and raises the height to at least 20.
            totalWidth += gap + icon.getIconWidth() + gap;
            totalHeight = Math.max(totalHeight, gap
                            + icon.getIconHeight() + gap);
        }

        return new Dimension(totalWidth, totalHeight);
    }

    @Override
    public Dimension getMinimumSize()
    {
        if (this.minimumSizeOverride != null)
            return this.minimumSizeOverride;

        // Without an override the minimum size is fixed at 100x50.
        return new Dimension(100, 50);
    }

    public String[] getTextLines()
    {
        FontMetrics fm = this.getFontMetrics(this.getFont());

        Graphics g = this.getGraphics();

        String text = this.getText();

        StringTokenizer tok = new StringTokenizer(text, "\n");

        int tokCount = tok.countTokens();

        // Lines after the third are dropped; consecutive newlines produce no empty tokens, so
        // blank lines are not counted.
        if (tokCount > 3)
            tokCount = 3;

        String[] lines = new String[tokCount];

        for (int i = 0; i < tokCount; i++)
        {
            lines[i] = tok.nextToken();
        }

        return lines;
    }

    void this_mouseEntered(MouseEvent e)
    {
        hovered = true;
        this.repaint();
    }

    void this_mouseExited(MouseEvent e)
    {
        hovered = false;
        this.repaint();
    }

    public javax.swing.Icon getDisabledIcon(Icon icon)
    {
        // Expects an ImageIcon, since the cast fails for any other Icon type.
        Image grayImage = GrayFilter.createDisabledImage(((ImageIcon) icon)
                        .getImage());

        return new ImageIcon(grayImage);
    }

    @Override
    public boolean isFocusTraversable()
    {
        // Keeps the button out of keyboard focus traversal.
        return (false);
    }

}
