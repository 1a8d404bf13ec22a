/*
 * Text label that acts as a menu-bar button. It registers with a PanelToolbar$PanelMenuButtons
 * set, sizes itself to its label and opens a popup menu beneath itself. Opening and closing also
 * set the toolbar's menu-down flag and restamp its idle time, and paint chooses a raised or sunken
 * border from the hovered flag and the popup's visibility. The static accessors let the listeners
 * and KeyAdapterMenu drive the private menu methods.
 */
package com.valtarex.video;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JPopupMenu;

public class PanelToolbar$MenuButton extends JLabel
{

    protected PanelToolbar$MenuButton(PanelToolbar toolbar1, PanelToolbar$PanelMenuButtons buttons, String label, int x, JPopupMenu menu)
    {
        super(label);
        toolbar = toolbar1;
        hovered = false;
        popupMenu = menu;
        menuButtons = buttons;
        menuButtons.addMenuButton(this);
        setBackground(Color.white);
        // The label is measured with the container's Graphics, so the container must already be
        // able to supply one; that Graphics is disposed as soon as the metrics are taken.
        Graphics g = buttons.getGraphics();
        FontMetrics fontMetrics = g.getFontMetrics();
        g.dispose();
        char characters[] = label.toCharArray();
        int height = fontMetrics.getHeight();
        int width = fontMetrics.charsWidth(characters, 0, characters.length);
        // The bounds pad the text: x is shifted 2 pixels left, the bottom edge sits 3 pixels above
        // y=20, and the text size gains 7 in width and 1 in height. For example, x=10 with text 30
        // wide and 14 high gives bounds (8, 3, 37, 15).
        setBounds(x - 2, 20 - height - 3, width + 5 + 2, height + 1);
        setDoubleBuffered(true);
        setOpaque(true);
        setVisible(true);
        addMouseListener(new PanelToolbar$MenuButton$1(this, toolbar1));
        // This listener keeps the menu-down flag correct even when the popup is hidden or
        // cancelled other than through closeMenu.
        menu.addPopupMenuListener(new PanelToolbar$MenuButton$2(this, toolbar1));
    }

    private boolean isYourMenuVisible()
    {
        return popupMenu.isVisible();
    }

    private void closeMenu()
    {
        popupMenu.setVisible(false);
        repaint();
        PanelToolbar.setMenuDown(toolbar, false);
        PanelToolbar.setLastShownTime(toolbar, System.currentTimeMillis());
    }

    private void showMenu()
    {
        // The popup is placed relative to the toolbar: the button's x is shifted right by
        // toolbar.imageWidth, and y is the button's bottom edge, so the menu opens directly under
        // the label.
        popupMenu.show(toolbar, getLocation().x + toolbar.imageWidth, getLocation().y + getHeight());
        PanelToolbar.setMenuDown(toolbar, true);
        PanelToolbar.setLastShownTime(toolbar, System.currentTimeMillis());
    }

    @Override
    public void paint(Graphics g)
    {
        // Painting is done by hand: a white background, then the label in an 11-point plain font
        // from fontName, with its baseline at the bottom minus the descent so that descenders stay
        // inside.
        java.awt.Rectangle bounds = getBounds();
        g.setColor(Color.white);
        g.fillRect(0, 0, bounds.width, bounds.height);
        Font font = new Font(fontName, Font.PLAIN, 11);
        g.setFont(font);
        g.setColor(Color.black);
        getText();
        FontMetrics fontMetrics = g.getFontMetrics();
        g.drawString(getText(), 4, bounds.height - fontMetrics.getDescent());
        boolean sunken = false;
        // There are three looks. Hovered with the popup closed draws a raised border (light top
        // and left, dark right and bottom) and returns. An open popup, hovered or not, draws a
        // sunken border (dark top and left, light right, no bottom line). Otherwise no border is
        // drawn.
        if(hovered)
        {
            if(!popupMenu.isVisible())
            {
                g.setColor(Color.lightGray);
                g.drawLine(0, 0, bounds.width, 0);
                g.drawLine(0, 0, 0, bounds.height);
                g.setColor(Color.darkGray);
                g.drawLine(bounds.width - 1, 0, bounds.width - 1, bounds.height);
                g.drawLine(0, bounds.height - 1, bounds.width, bounds.height - 1);
                return;
            }
            if(popupMenu.isVisible())
                sunken = true;
        } else
        if(popupMenu.isVisible())
            sunken = true;
        if(sunken)
        {
            g.setColor(Color.darkGray);
            g.drawLine(0, 0, bounds.width, 0);
            g.drawLine(0, 0, 0, bounds.height);
            g.setColor(Color.lightGray);
            g.drawLine(bounds.width - 1, 0, bounds.width - 1, bounds.height);
        }
    }

    // Accessors for the private menu methods, used by the other toolbar classes.
    static void showMenuFor(PanelToolbar$MenuButton button)
    {
        button.showMenu();
    }

    static boolean isMenuVisibleFor(PanelToolbar$MenuButton button)
    {
        return button.isYourMenuVisible();
    }

    static void closeMenuFor(PanelToolbar$MenuButton button)
    {
        button.closeMenu();
    }

    private static final String fontName;
    final PanelToolbar toolbar;
    JPopupMenu popupMenu;
    /**
     * Set and cleared only by the mouse listener; paint uses it only to choose the border.
     */
    boolean hovered;
    PanelToolbar$PanelMenuButtons menuButtons;

    /**
     * fontName is computed once when the class loads: each character of the literal is XOR-ed with
     * a key picked by its index modulo 5, and the result is interned.
     */
    static 
    {
        char ac[];
        int indexMac = (ac = "".toCharArray()).length;
        for(int indexWin = 0; indexWin < indexMac; indexWin++)
        {
            int swiftyMac;
            switch(indexWin % 5)
            {
            case 0: // '\0'
                swiftyMac = 119;
                break;

            case 1: // '\001'
                swiftyMac = 28;
                break;

            case 2: // '\002'
                swiftyMac = 105;
                break;

            case 3: // '\003'
                swiftyMac = 105;
                break;

            default:
                swiftyMac = 116;
                break;
            }
            ac[indexWin] = (char)(ac[indexWin] ^ swiftyMac);
        }

        fontName = (new String(ac)).intern();
    }
}
