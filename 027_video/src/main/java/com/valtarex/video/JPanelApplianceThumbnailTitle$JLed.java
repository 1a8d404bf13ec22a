/*
 * Implements a status indicator label that sits on the thumbnail title and starts hidden.
 * setLedState maps a numeric state to an icon, a tooltip and a visibility. It records the state in
 * ledState, which getLedState returns. A caller's tip replaces the default tooltip from the
 * title's strings wherever the state uses one.
 */
package com.valtarex.video;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class JPanelApplianceThumbnailTitle$JLed extends JLabel {

    /**
     * Last state recorded by setLedState; the stored values are 0, 2, 3, 4, 5, 6 or 8, and 0 means
     * the reset, hidden state.
     */
    private int ledState = 0;

    private final JPanelApplianceThumbnailTitle title;

    /**
     * The two int arguments become the x and y of setBounds, while the size comes from the initial
     * icon's width and height.
     */
    public JPanelApplianceThumbnailTitle$JLed(JPanelApplianceThumbnailTitle title, int width, int height) {
        super();
        this.title = title;
        ImageIcon icon = null;
        icon =
            new ImageIcon(
                JPanelApplianceThumbnailTitle.class.getResource(decode("")));
        this.setIcon(icon);
        this.setBounds(width, height, icon.getIconWidth(), icon
            .getIconHeight());
        // The label stays hidden until setLedState is given a state that shows it.
        this.setVisible(false);
    }

    public void setLedState(int state) {
        // A null tip means the state's default tooltip is used where it has one.
        setLedState(state, null);
    }

    /**
     * States 2, 3, 4 and 8 show the label, and 5, 6 and 7 hide it; any other value resets to 0 and
     * hides it. For example, setLedState(3, null) loads and sets the state-3 icon, takes the
     * tooltip from the title's strings, stores 3 and shows the label.
     */
    public void setLedState(int state, String tip) {
        ImageIcon icon = null;
        switch (state) {
            case 2:
                // The icon is loaded but not applied in this state
                icon =
                    new ImageIcon(
                        JPanelApplianceThumbnailTitle.class
                            .getResource(decode("")));
                if (tip == null) {
                    this.setToolTipText(JPanelApplianceThumbnailTitle.strings
                        .getString(decode("")));
                }
                else {
                    this.setToolTipText(tip);
                }
                ledState = 2;
                this.setVisible(true);
                break;
            case 3:
                icon =
                    new ImageIcon(
                        JPanelApplianceThumbnailTitle.class
                            .getResource(decode("")));
                this.setIcon(icon);
                if (tip == null) {
                    this.setToolTipText(JPanelApplianceThumbnailTitle.strings
                        .getString(decode("")));
                }
                else {
                    this.setToolTipText(tip);
                }
                ledState = 3;
                this.setVisible(true);
                break;
            case 8:
                icon =
                    new ImageIcon(
                        JPanelApplianceThumbnailTitle.class
                            .getResource(decode("")));
                this.setIcon(icon);
                if (tip == null) {
                    this.setToolTipText(JPanelApplianceThumbnailTitle.strings
                        .getString(decode("")));
                }
                else {
                    this.setToolTipText(tip);
                }
                ledState = 8;
                this.setVisible(true);
                break;
            case 4:
                icon =
                    new ImageIcon(
                        JPanelApplianceThumbnailTitle.class
                            .getResource(decode("")));
                this.setIcon(icon);
                if (tip == null) {
                    this.setToolTipText(JPanelApplianceThumbnailTitle.strings
                        .getString(decode("")));
                }
                else {
                    this.setToolTipText(tip);
                }
                ledState = 4;
                this.setVisible(true);
                break;
            case 5:
                // State 5 always clears the tooltip, ignoring any tip passed in.
                ledState = 5;
                this.setVisible(false);
                this.setToolTipText(null);
                break;
            // State 6 hides the label but keeps a supplied tip as its tooltip, and a null tip
            // removes the tooltip.
            case 6:
                this.setVisible(false);
                if (tip == null) {
                    this.setToolTipText(null);
                }
                else {
                    this.setToolTipText(tip);
                }
                ledState = 6;
                break;
            case 7:
                this.setVisible(false);
                // Unlike state 6, a null tip here sets an empty tooltip string instead of null.
                if (tip == null) {
                    this.setToolTipText("");
                }
                else {
                    this.setToolTipText(tip);
                }
                ledState = 6;
                break;
            // Unknown states leave the current icon and tooltip unchanged.
            default:
                ledState = 0;
                this.setVisible(false);
                break;
        }
        // Runs after every branch so the icon or visibility change is repainted.
        this.repaint();
    }

    public int getLedState() {
        return this.ledState;
    }

    /**
     * Decodes a string obfuscated with a repeating five-value XOR key.
     * 
     * @param optionString the encoded string
     * @return the decoded string
     */
    private static String decode(final String optionString) {
        // Each character is XORed with one of five constants picked by its position modulo 5, and
        // the result is written back into the array. An empty input gives an empty string.
        int ndx = 0;
        int index;
        char[] array = optionString.toCharArray();
        for (char c : array) {
            index = ndx;
            switch ((ndx++) % 5) {
                case 0:
                    c ^= 100;
                    break;
                case 1:
                    c ^= 36;
                    break;
                case 2:
                    c ^= 52;
                    break;
                case 3:
                    c ^= 121;
                    break;
                default:
                    c ^= 118;
                    break;
            }
            array[index] = c;
        }
        return new String(array);
    }

}
