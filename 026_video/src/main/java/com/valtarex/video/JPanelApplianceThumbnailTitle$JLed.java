/*
 * Status indicator label on the title panel that shows an icon and tooltip for an integer state
 * code. The constructor loads an off image, sizes the label to it at the given position and hides
 * it. setLedState then swaps icon, tooltip and visibility for the code, and getLedState reports
 * the code last stored. Images resolve through a class cached in the owner's static resourceClass
 * field, and the default tooltips are strings from the owner's shared resources.
 */
package com.valtarex.video;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class JPanelApplianceThumbnailTitle$JLed extends JLabel {
	/**
	 * Code last stored by setLedState; it is 0 after construction and after any unlisted code.
	 */
	private int ledState;
	private final JPanelApplianceThumbnailTitle owner$;

	public JPanelApplianceThumbnailTitle$JLed(JPanelApplianceThumbnailTitle applianceThumbnailTitle$, final int midX, final int midY) {
		owner$ = applianceThumbnailTitle$;
		this.ledState = 0;
		// resourceClass is filled on first use and reused after that, so every image resolves
		// against the same class.
		final ImageIcon iconLedOff = new ImageIcon(((JPanelApplianceThumbnailTitle.resourceClass == null) ? (JPanelApplianceThumbnailTitle.resourceClass = JPanelApplianceThumbnailTitle.class$(zkmToString(""))) : JPanelApplianceThumbnailTitle.resourceClass).getResource(zkmToString("")));
		this.setIcon(iconLedOff);
		// midX and midY become the label's top-left corner; the width and height come from the off
		// icon, so later icons are drawn inside that same box.
		this.setBounds(midX, midY, iconLedOff.getIconWidth(), iconLedOff.getIconHeight());
		this.setVisible(false);
	};

	public void setLedState(final int state) {
		// Passing no tooltip makes each state use its fallback.
		setLedState(state, null);
	};

	public void setLedState(final int state, final String toolTipText) {
		// Codes 8, 2, 4 and 3 load their own icon and show the label, using a resource string as
		// the tooltip when none is given; codes 6, 7 and 5 hide the label.
		switch(state) {case 8:
			final ImageIcon iconTermSession = new ImageIcon(((JPanelApplianceThumbnailTitle.resourceClass == null) ? (JPanelApplianceThumbnailTitle.resourceClass = JPanelApplianceThumbnailTitle.class$(zkmToString("")))
															: JPanelApplianceThumbnailTitle.resourceClass).getResource(zkmToString("")));
			if(  !(toolTipText == null) ) {
				this.setToolTipText(toolTipText);
			} else {
				this.setToolTipText(JPanelApplianceThumbnailTitle.resources.getString(zkmToString("")));
			}
			this.setIcon(iconTermSession);
			this.ledState = 8;
			this.setVisible(true);
		break;case 6:
			if(  !(toolTipText == null) ) {
				this.setVisible(false);
				this.setToolTipText(toolTipText);
			} else {
				this.setVisible(false);
				this.setToolTipText(null);
			}
			this.ledState = 6;
		break;case 7:
			if(  !(toolTipText == null) ) {
				this.setVisible(false);
				this.setToolTipText(toolTipText);
			} else {
				this.setVisible(false);
				this.setToolTipText("");
			}
			// Code 7 is stored as 6, so getLedState reports both the same way; 7 differs only in
			// setting an empty tooltip where 6 sets null.
			this.ledState = 6;
		break;case 2:
			final ImageIcon iconLedOn = new ImageIcon(((JPanelApplianceThumbnailTitle.resourceClass == null) ? (JPanelApplianceThumbnailTitle.resourceClass = JPanelApplianceThumbnailTitle.class$(zkmToString("")))
														: JPanelApplianceThumbnailTitle.resourceClass).getResource(zkmToString("")));
			this.setIcon(iconLedOn);
			if(  !(toolTipText == null) ) {
				this.setToolTipText(toolTipText);
			} else {
				this.setToolTipText(JPanelApplianceThumbnailTitle.resources.getString(zkmToString("")));
			}
			this.ledState = 2;
			this.setVisible(true);
		break;case 4:
			final ImageIcon iconWarnSession = new ImageIcon(((JPanelApplianceThumbnailTitle.resourceClass == null) ? (JPanelApplianceThumbnailTitle.resourceClass = JPanelApplianceThumbnailTitle.class$(zkmToString("")))
														: JPanelApplianceThumbnailTitle.resourceClass).getResource(zkmToString("")));
			this.setIcon(iconWarnSession);
			if(  !(toolTipText == null) ) {
				this.setToolTipText(toolTipText);
			} else {
				this.setToolTipText(JPanelApplianceThumbnailTitle.resources.getString(zkmToString("")));
			}
			this.ledState = 4;
			this.setVisible(true);
		break;case 3:
			final ImageIcon iconErrorSession = new ImageIcon(((JPanelApplianceThumbnailTitle.resourceClass == null) ? (JPanelApplianceThumbnailTitle.resourceClass = JPanelApplianceThumbnailTitle.class$(zkmToString("")))
															: JPanelApplianceThumbnailTitle.resourceClass).getResource(zkmToString("")));
			this.setIcon(iconErrorSession);
			if(  !(toolTipText == null) ) {
				this.setToolTipText(toolTipText);
			} else {
				this.setToolTipText(JPanelApplianceThumbnailTitle.resources.getString(zkmToString("")));
			}
			this.ledState = 3;
			this.setVisible(true);
		break;case 5:
			this.ledState = 5;
			this.setVisible(false);
			this.setToolTipText(null);
		break;default:
			this.ledState = 0;
			this.setVisible(false);
		};
		// Repaints after every change so the new icon or hidden state is drawn.
		this.repaint();
	};

	public int getLedState() {
		return ledState;
	};

	// Decodes an XOR-obfuscated string literal.
	private static String zkmToString(final String obfuscated) {
		final char[] c = obfuscated.toCharArray();
		for(int i = 0; i < c.length; i++) {
			// The five constants repeat by index modulo 5, so characters 0 and 5 use the same one;
			// because XOR undoes itself, applying the method twice returns the input.
			c[i] = (char)((int)c[i] ^ (((i%5 == 0) ? 0x39 : ((i%5 == 1) ? 0x07 : ((i%5 == 2) ? 0x0F : ((i%5 == 3) ? 0x23 : 0x6A))))));
		}
		return new String(c);
	}

}
