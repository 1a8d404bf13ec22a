/*
 * Shows a small status LED as a label icon on the title panel. The constructor loads a start icon,
 * sizes the label to it at the given position and hides it. setLedState maps a numeric state to an
 * icon, a tool tip, visibility and a stored state, which getLedState returns. The two-argument
 * form lets a caller replace the default tool tip, which comes from the panel's resource manager.
 * Each case ends with a break only when PanelToolbar.flag is zero; otherwise control falls into
 * every later case, and the last case reached decides the result.
 */
package com.valtarex.video;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class JPanelApplianceThumbnailTitle$JLed extends JLabel {

	final JPanelApplianceThumbnailTitle title;

	/**
	 * Last state stored by setLedState, starting at 0; the values it can hold are 0, 2, 3, 4, 5, 6
	 * and 8, since 1 is never stored and 7 is stored as 6.
	 */
	private int ledState;

    /**
     * x and y place the label, while its width and height come from the icon, so the bounds always
     * match the image; the LED starts hidden in state 0.
     */
    public JPanelApplianceThumbnailTitle$JLed(final JPanelApplianceThumbnailTitle pTitle, final int x, final int y)
    {
    	super();
    	this.title = pTitle;
        ledState = 0;
        // Resolved with getResource relative to JPanelApplianceThumbnailTitle, so the path in the
        // table is looked up from that class's package.
        ImageIcon imageicon = new ImageIcon(JPanelApplianceThumbnailTitle.class.getResource(strings[8]));
        setIcon(imageicon);
        setBounds(x, y, imageicon.getIconWidth(), imageicon.getIconHeight());
        setVisible(false);
    }

    /**
     * Set the LED state
     * @param i LED state
     * @see #getLedState
     */
    public void setLedState(int i)
    {
        // Passing null picks the resource tool tip for states 2, 3, 8 and 4 and leaves no tool tip
        // for states 5 and 6; state 7 gets an empty one.
        setLedState(i, null);
    }

    /**
     * Set the LED state with a tool tip
     * @param i LED state
     * @param msg tool tip, or null for the default one
     * @see #getLedState
     */
    public void setLedState(int i, String msg)
    {
    	// Read once so that every case below tests the same value; when it is nonzero, any input
    	// runs through to the last case and ends hidden, with an empty tool tip, state 6 and the
    	// old icon.
    	int j = PanelToolbar.flag;
        ImageIcon imageicon;
        // the cases only fall through when the flag is set
        switch(i)
        {
        // Any unlisted state, such as 1 or 9, resets the LED to 0 and hides it.
        default:
            this.ledState = 0;
            this.setVisible(false);
            if (j == 0) {
            	break;
            }

        // State 2 keeps whatever icon the label already has; only the tool tip, the stored state
        // and visibility change.
        case 2:
            // the icon is loaded but not shown
            new ImageIcon(JPanelApplianceThumbnailTitle.class.getResource(strings[1]));
            // A non-null msg replaces the resource text only when the flag is zero; this pattern
            // repeats in states 3, 8 and 4.
            this.setToolTipText(j == 0 && msg != null ? msg
            		: JPanelApplianceThumbnailTitle.resourceManager.getString(strings[4]));
            this.ledState = 2;
            this.setVisible(true);
            if (j == 0) {
            	break;
            }

        // States 3, 8 and 4 share one shape: load their own icon, set it, set the tool tip, store
        // the state and show the LED.
        case 3:
            imageicon = new ImageIcon(JPanelApplianceThumbnailTitle.class.getResource(strings[3]));
            if (j == 0) {
            	this.setIcon(imageicon);
            }
            this.setToolTipText(j == 0 && msg != null ? msg
            		: JPanelApplianceThumbnailTitle.resourceManager.getString(strings[6]));
            this.ledState = 3;
            this.setVisible(true);
            if (j == 0) {
            	break;
            }

        case 8:
            imageicon = new ImageIcon(JPanelApplianceThumbnailTitle.class.getResource(strings[7]));
            if (j == 0) {
            	this.setIcon(imageicon);
            }
            this.setToolTipText(j == 0 && msg != null ? msg
            		: JPanelApplianceThumbnailTitle.resourceManager.getString(strings[5]));
            this.ledState = 8;
            this.setVisible(true);
            if (j == 0) {
            	break;
            }

        case 4:
            imageicon = new ImageIcon(JPanelApplianceThumbnailTitle.class.getResource(strings[2]));
            if (j == 0) {
            	this.setIcon(imageicon);
            }
            this.setToolTipText(j == 0 && msg != null ? msg
            		: JPanelApplianceThumbnailTitle.resourceManager.getString(strings[0]));
            this.ledState = 4;
            this.setVisible(true);
            if (j == 0) {
            	break;
            }

        // State 5 hides the LED and removes any tool tip, ignoring msg.
        case 5:
            this.ledState = 5;
            this.setVisible(false);
            this.setToolTipText(null);
            if (j == 0) {
            	break;
            }

        // State 6 hides the LED and uses msg as the tool tip as it is, so a null msg removes the
        // tool tip.
        case 6:
            if (j == 0) {
            	this.setVisible(false);
            }
            this.setToolTipText(j == 0 ? msg : null);
            this.ledState = 6;
            if (j == 0) {
            	break;
            }

        // This is the last case, so its break is unconditional; it differs from state 6 only in
        // turning a null msg into an empty tool tip.
        case 7:
            if (j == 0) {
            	this.setVisible(false);
            }
            this.setToolTipText(j == 0 && msg != null ? msg : "");
            // state 7 is stored as 6
            this.ledState = 6;
            break;
        }
        
        // Requested on every path, including the fall-through one, after the icon, tool tip and
        // visibility are settled.
        repaint();
    }

    /**
     * Read current LED state
     * @return LED state
     * @see #setLedState
     */
    public int getLedState()
    {
        return ledState;
    }

    /**
     * Nine entries are filled once at class load: indexes 1, 2, 3, 7 and 8 are image paths for
     * getResource, and 0, 4, 5 and 6 are resource manager keys for tool tips.
     */
    private static final String strings[];

	static {
		// Every entry is built by the same loop: each char is XOR-ed with one of five keys, chosen
		// by its index mod 5, and the result is interned into its slot.
		char ac[];
		int i = (ac = "".toCharArray()).length;
		for (int j = 0; i > j; j++)
			switch (j % 5) {
			case 0:
				ac[j] = (char) (ac[j] ^ 47);
				break;

			case 1:
				ac[j] = (char) (ac[j] ^ 23);
				break;

			case 2:
				ac[j] = (char) (ac[j] ^ 31);
				break;

			case 3:
				ac[j] = (char) (ac[j] ^ 111);
				break;

			default:
				ac[j] = (char) (ac[j] ^ 106);
				break;
			}

		String s = new String(ac).intern();
		int k = i;
		String as[] = new String[9];
		as[0] = s;
		char ac1[];
		i = (ac1 = "".toCharArray()).length;
		for (int l = 0; i > l; l++)
			switch (l % 5) {
			case 0:
				ac1[l] = (char) (ac1[l] ^ 47);
				break;

			case 1:
				ac1[l] = (char) (ac1[l] ^ 23);
				break;

			case 2:
				ac1[l] = (char) (ac1[l] ^ 31);
				break;

			case 3:
				ac1[l] = (char) (ac1[l] ^ 111);
				break;

			default:
				ac1[l] = (char) (ac1[l] ^ 106);
				break;
			}

		String s1 = new String(ac1).intern();
		int i1 = i;
		as[1] = s1;
		char ac2[];
		i = (ac2 = "".toCharArray()).length;
		for (int j1 = 0; i > j1; j1++)
			switch (j1 % 5) {
			case 0:
				ac2[j1] = (char) (ac2[j1] ^ 47);
				break;

			case 1:
				ac2[j1] = (char) (ac2[j1] ^ 23);
				break;

			case 2:
				ac2[j1] = (char) (ac2[j1] ^ 31);
				break;

			case 3:
				ac2[j1] = (char) (ac2[j1] ^ 111);
				break;

			default:
				ac2[j1] = (char) (ac2[j1] ^ 106);
				break;
			}

		String s2 = new String(ac2).intern();
		int k1 = i;
		as[2] = s2;
		char ac3[];
		i = (ac3 = "".toCharArray()).length;
		for (int l1 = 0; i > l1; l1++)
			switch (l1 % 5) {
			case 0:
				ac3[l1] = (char) (ac3[l1] ^ 47);
				break;

			case 1:
				ac3[l1] = (char) (ac3[l1] ^ 23);
				break;

			case 2:
				ac3[l1] = (char) (ac3[l1] ^ 31);
				break;

			case 3:
				ac3[l1] = (char) (ac3[l1] ^ 111);
				break;

			default:
				ac3[l1] = (char) (ac3[l1] ^ 106);
				break;
			}

		String s3 = new String(ac3).intern();
		int i2 = i;
		as[3] = s3;
		char ac4[];
		i = (ac4 = "".toCharArray()).length;
		for (int j2 = 0; i > j2; j2++)
			switch (j2 % 5) {
			case 0:
				ac4[j2] = (char) (ac4[j2] ^ 47);
				break;

			case 1:
				ac4[j2] = (char) (ac4[j2] ^ 23);
				break;

			case 2:
				ac4[j2] = (char) (ac4[j2] ^ 31);
				break;

			case 3:
				ac4[j2] = (char) (ac4[j2] ^ 111);
				break;

			default:
				ac4[j2] = (char) (ac4[j2] ^ 106);
				break;
			}

		String s4 = new String(ac4).intern();
		int k2 = i;
		as[4] = s4;
		char ac5[];
		i = (ac5 = "".toCharArray()).length;
		for (int l2 = 0; i > l2; l2++)
			switch (l2 % 5) {
			case 0:
				ac5[l2] = (char) (ac5[l2] ^ 47);
				break;

			case 1:
				ac5[l2] = (char) (ac5[l2] ^ 23);
				break;

			case 2:
				ac5[l2] = (char) (ac5[l2] ^ 31);
				break;

			case 3:
				ac5[l2] = (char) (ac5[l2] ^ 111);
				break;

			default:
				ac5[l2] = (char) (ac5[l2] ^ 106);
				break;
			}

		String s5 = new String(ac5).intern();
		int i3 = i;
		as[5] = s5;
		char ac6[];
		i = (ac6 = "".toCharArray()).length;
		for (int j3 = 0; i > j3; j3++)
			switch (j3 % 5) {
			case 0:
				ac6[j3] = (char) (ac6[j3] ^ 47);
				break;

			case 1:
				ac6[j3] = (char) (ac6[j3] ^ 23);
				break;

			case 2:
				ac6[j3] = (char) (ac6[j3] ^ 31);
				break;

			case 3:
				ac6[j3] = (char) (ac6[j3] ^ 111);
				break;

			default:
				ac6[j3] = (char) (ac6[j3] ^ 106);
				break;
			}

		String s6 = new String(ac6).intern();
		int k3 = i;
		as[6] = s6;
		char ac7[];
		i = (ac7 = "".toCharArray()).length;
		for (int l3 = 0; i > l3; l3++)
			switch (l3 % 5) {
			case 0:
				ac7[l3] = (char) (ac7[l3] ^ 47);
				break;

			case 1:
				ac7[l3] = (char) (ac7[l3] ^ 23);
				break;

			case 2:
				ac7[l3] = (char) (ac7[l3] ^ 31);
				break;

			case 3:
				ac7[l3] = (char) (ac7[l3] ^ 111);
				break;

			default:
				ac7[l3] = (char) (ac7[l3] ^ 106);
				break;
			}

		String s7 = new String(ac7).intern();
		int i4 = i;
		as[7] = s7;
		char ac8[];
		i = (ac8 = "".toCharArray()).length;
		for (int j4 = 0; i > j4; j4++)
			switch (j4 % 5) {
			case 0:
				ac8[j4] = (char) (ac8[j4] ^ 47);
				break;

			case 1:
				ac8[j4] = (char) (ac8[j4] ^ 23);
				break;

			case 2:
				ac8[j4] = (char) (ac8[j4] ^ 31);
				break;

			case 3:
				ac8[j4] = (char) (ac8[j4] ^ 111);
				break;

			default:
				ac8[j4] = (char) (ac8[j4] ^ 106);
				break;
			}

		String s8 = new String(ac8).intern();
		int k4 = i;
		as[8] = s8;
		// Assigned only after all nine slots are filled, so the field never holds a partly built
		// table.
		strings = as;
	}

}
