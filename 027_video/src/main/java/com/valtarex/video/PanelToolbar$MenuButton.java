/*
 * A text label in the menu strip that owns one popup menu. It registers itself with its panel,
 * sizes itself from the panel's font metrics, and paints a flat white face with a raised bevel on
 * hover or a sunken one while its popup is open. showMenu and closeMenu keep the toolbar's
 * menuDown flag and activity time in step with the popup.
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
	/**
	 * Set by the mouse listener and read by paint to choose the raised bevel.
	 */
	boolean hovered = false;
	JPopupMenu popupMenu;
	PanelToolbar$PanelMenuButtons owner; 
    final PanelToolbar toolbar; 

	protected PanelToolbar$MenuButton(PanelToolbar toolbar, PanelToolbar$PanelMenuButtons owner, String name, int xValue, JPopupMenu popupMenu)
	{
        super(name);
        this.toolbar = toolbar;
		this.popupMenu = popupMenu;
		this.owner = owner;
		
		// Registers before sizing, so the panel's list follows construction order, which arrow-key
		// navigation relies on.
		this.owner.addMenuButton(this);
		setBackground(Color.WHITE);
		
		// The owner must already be displayable, since getGraphics returns null otherwise.
		Graphics g = owner.getGraphics();
		FontMetrics fm = g.getFontMetrics();
		g.dispose();
		
		char [] ch = name.toCharArray();
		int ht = fm.getHeight();
        // With a font height of 14 and a text width of 30, the label sits at (xValue-2, 3), 37
        // wide and 15 high, so its bottom lands at y=18.
        this.setBounds(xValue - 2, 20 - ht - 3, fm.charsWidth(ch, 0, ch.length) + 5 + 2, ht + 1);
		this.setDoubleBuffered(true);
		this.setOpaque(true);
		this.setVisible(true);
		this.addMouseListener(new MenuButtonMouseListener(this, toolbar));
		this.popupMenu.addPopupMenuListener(new MenuButtonPopupListener(this, toolbar));
	}
	
	boolean isYourMenuVisible()
	{
		return popupMenu.isVisible();
	}
	
	
	/**
	 * Sets the menuDown field directly and stamps the activity time, so the auto-hide countdown
	 * starts over.
	 */
	void closeMenu()
	{
		popupMenu.setVisible(false);
		repaint();
		toolbar.menuDown = false;
        toolbar.lastActivityTime = System.currentTimeMillis();
	}
	
	void showMenu()
	{
		// Popup coordinates are relative to the toolbar, so leftImageWidth is added to the
		// button's x, and the menu opens just below the button.
		popupMenu.show(toolbar, getLocation().x + toolbar.leftImageWidth, getLocation().y + this.getHeight());
		toolbar.menuDown = true;
        toolbar.lastActivityTime = System.currentTimeMillis();
	}
	
	public void paint(Graphics g)
    {
		Rectangle rect = getBounds();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, rect.width, rect.height);		
		// The font name comes from zkmToString; size 11 is set on every paint, overriding the
		// label's own font.
		g.setFont(new Font(zkmToString(""), Font.PLAIN, 11));
		g.setColor(Color.BLACK);
		String text = getText();
		FontMetrics fm = g.getFontMetrics();
		// The baseline sits descent pixels above the bottom edge, so descenders stay inside the
		// label.
		int yVal = rect.height - fm.getDescent();

		g.drawString(getText(), 4, yVal);
    	
    	if (hovered == false && popupMenu.isVisible() == false)
    		return;
    	// An open popup wins over hover: dark top and left edges give a sunken look, and no bottom
    	// line is drawn.
    	if (popupMenu.isVisible() == true)
    	{
    		g.setColor(Color.DARK_GRAY);
    		g.drawLine(0, 0, rect.width, 0);
    		g.drawLine(0, 0, 0, rect.height);
    		g.setColor(Color.LIGHT_GRAY);
    		g.drawLine(rect.width - 1, 0, rect.width - 1, rect.height);    		
    	}
    	else
    	{
    		// Hover only: light top and left edges with dark right and bottom edges give a raised
    		// look.
    		g.setColor(Color.LIGHT_GRAY);
    		g.drawLine(0, 0, rect.width, 0);
    		g.drawLine(0, 0, 0, rect.height);
    		g.setColor(Color.DARK_GRAY);
    		g.drawLine(rect.width - 1, 0, rect.width - 1, rect.height);
    		g.drawLine(0, rect.height - 1, rect.width, rect.height - 1);
    	} 	
    }

    /**
     * Returns a copy of s with each char XORed against one of five keys chosen by index mod 5;
     * applying it twice restores the input.
     */
    private static String zkmToString(String s)
    {
        char[] cs = s.toCharArray();
        int length = cs.length;
        for (int i = 0; i < length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 39;
                    break;
                case 1:
                    key = 98;
                    break;
                case 2:
                    key = 88;
                    break;
                case 3:
                    key = 37;
                    break;
                default:
                    key = 76;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs);
    }
    
}
