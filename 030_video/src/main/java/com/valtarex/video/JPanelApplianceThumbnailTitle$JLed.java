/*
 * Shows a small status icon label placed at absolute bounds inside the thumbnail title panel. It
 * starts hidden in state 0 with the online image. setLedState maps integer state codes to an icon,
 * a tooltip and visibility, and records the code that getLedState later returns. Tooltips come
 * from the title panel's resource manager unless the caller supplies one.
 */
package com.valtarex.video;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class JPanelApplianceThumbnailTitle$JLed extends JLabel {
    private int state;
    private final JPanelApplianceThumbnailTitle owner;

    /**
     * Bounds are set at x, y with the size of the online image, so the label needs a container
     * without a layout manager; it stays hidden until a visible state is set.
     */
    public JPanelApplianceThumbnailTitle$JLed(JPanelApplianceThumbnailTitle panelapplianceThumbnail, int x, int y) {
        super();
        owner = panelapplianceThumbnail;
        state = 0;

        ImageIcon img;
        img = new ImageIcon(JPanelApplianceThumbnailTitle.class.getResource("images/riponline.gif"));
        this.setIcon(img);
        this.setBounds(x, y, img.getIconWidth(), img.getIconHeight());
        this.setVisible(false);
    }

    /**
         * Changes the icon, tooltip and visibility for the given state.
         *
         * @param newState
         *                the new state
         */
    public void setLedState(int newState) {
        // Passes a null tooltip so the default text for the state is used.
        setLedState(newState, null);

    }

    /**
         * Changes the icon, tooltip and visibility for the given state.<br/> If a tooltip is specified, instead of
         * setting a default tooltip, the specified one will be used.
         *
         * @param newState
         *                the new state
         * @param theTooltip
         *                the customized tooltip
         */
    public void setLedState(int newState, String theTooltip) {
        // Codes 2, 3 and 8 show the online image and code 4 shows the offline image, each made
        // visible. Codes 5, 6 and 7 hide the label. Any other code, such as 1, stores 0, hides the
        // label and leaves the icon and tooltip as they were.
        switch (newState) {
        case 6:
            state = newState;
            this.setVisible(false);
            if (theTooltip != null)
                this.setToolTipText(theTooltip);
            else
                this.setToolTipText(null);
            break;

        case 7:
            // Hidden like code 6 but with an empty default tooltip, and recorded as 6, so
            // getLedState never returns 7.
            this.setVisible(false);
            if (theTooltip != null)
                this.setToolTipText(theTooltip);
            else
                this.setToolTipText("");
            state = 6;
            break;

        case 2:
            // The image is reloaded from the class resource on each call rather than reused from
            // the constructor.
            ImageIcon icon = new ImageIcon(JPanelApplianceThumbnailTitle.class.getResource("images/riponline.gif"));
            this.setIcon(icon);
            if (theTooltip != null)
                this.setToolTipText(theTooltip);
            else
                this.setToolTipText(JPanelApplianceThumbnailTitle.resourceManager.getString("JPanelApplianceThumbnailTitle_Thumbnail_Connecting"));
            state = 2;
            this.setVisible(true);
            break;

        case 3:
            this.setIcon(new ImageIcon(JPanelApplianceThumbnailTitle.class.getResource("images/riponline.gif")));
            if (theTooltip != null)
                this.setToolTipText(theTooltip);
            else
                this.setToolTipText(JPanelApplianceThumbnailTitle.resourceManager.getString("JPanelApplianceThumbnailTitle_Thumbnail_Connected"));
            state = 3;
            this.setVisible(true);
            break;

        case 4:
            this.setIcon(new ImageIcon(JPanelApplianceThumbnailTitle.class.getResource("images/ripoffline.gif")));
            if (theTooltip != null)
                this.setToolTipText(theTooltip);
            else
                this.setToolTipText(JPanelApplianceThumbnailTitle.resourceManager.getString("JPanelApplianceThumbnailTitle_Thumbnail_Login_Failed"));
            state = 4;
            this.setVisible(true);
            break;

        case 8:
            this.setIcon(new ImageIcon(JPanelApplianceThumbnailTitle.class.getResource("images/riponline.gif")));
            if (theTooltip != null)
                this.setToolTipText(theTooltip);
            else
                this.setToolTipText(JPanelApplianceThumbnailTitle.resourceManager.getString("JPanelApplianceThumbnailTitle_Thumbnail_Disconnecting"));
            state = 8;
            this.setVisible(true);
            break;

        case 5:
            state = 5;
            this.setVisible(false);
            // Code 5 clears the tooltip even when the caller passes one.
            this.setToolTipText(null);
            break;

        default:
            state = 0;
            this.setVisible(false);
            break;
        }
        // Repaints after every call, including unrecognised codes.
        this.repaint();
    }

    /**
         * Gets the current state of this icon.
         *
         * @return the current state
         */
    public int getLedState() {
        // Returns 0, 2, 3, 4, 5, 6 or 8, the only values setLedState stores.
        return state;
    }
}
