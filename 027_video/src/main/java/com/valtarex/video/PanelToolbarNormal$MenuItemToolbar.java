/*
 * Builds a white menu item that carries a normal and a rollover icon, given either as ready icons
 * or as indices into the icon source reached through PanelToolbarNormal._access$000(owner). Both
 * ways of building it end in initMenuItemToolbar, which shows the normal icon, sets a mnemonic and
 * attaches the change listener that shows the rollover icon while the item is armed.
 */
package com.valtarex.video;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.JMenuItem;

/*package*/ class PanelToolbarNormal$MenuItemToolbar extends JMenuItem
    {
        private final PanelToolbarNormal owner;

        /**
         * Package-visible so the attached change listener can read both icons; either may be null,
         * and then no swap happens for that state.
         */
        Icon normalIcon;
        Icon rolloverIcon;

        private PanelToolbarNormal$MenuItemToolbar(PanelToolbarNormal owner, String text, Icon normalIcon, Icon rolloverIcon, String abbreviation)
        {
            super(text);

            this.owner = owner;
            this.normalIcon = normalIcon;
            this.rolloverIcon = rolloverIcon;
            initMenuItemToolbar(abbreviation);
        }

        private PanelToolbarNormal$MenuItemToolbar(PanelToolbarNormal owner, String text, int iconIndex, int rolloverIconIndex, String abbreviation)
        {
            super(text);

            boolean g = PanelToolbar.skipGuards;

            this.owner = owner;

            if (!g)
            {
                // A negative index means no icon and leaves the field null; e.g. indices 3 and -1
                // load the normal icon from slot 3 and no rollover icon.
                if (iconIndex >= 0)
                {
                    normalIcon = PanelToolbarNormal._access$000(owner).getIcon(iconIndex);
                }

                iconIndex = rolloverIconIndex;
            }

            if (iconIndex >= 0)
            {
                rolloverIcon = PanelToolbarNormal._access$000(owner).getRolloverIcon(rolloverIconIndex);
            }

            initMenuItemToolbar(abbreviation);
        }

        private void initMenuItemToolbar(String abbreviation)
        {
            boolean g = PanelToolbar.skipGuards;

            if (!g)
            {
                if (normalIcon != null)
                {
                    setIcon(normalIcon);
                }
            }
            else
            {
                setIcon(normalIcon);
            }

            if (g || abbreviation != null)
            {
                // An empty abbreviation gives no mnemonic; otherwise only its first character is
                // used, so "Save" sets 'S'.
                if (abbreviation.length() > 0)
                {
                    setMnemonic(abbreviation.charAt(0));
                }
            }

            setBackground(Color.white);
            addChangeListener(new PanelToolbarNormal$MenuItemToolbar$1(this));
        }

        /*package*/ PanelToolbarNormal$MenuItemToolbar(PanelToolbarNormal owner, String text, int iconIndex, int rolloverIconIndex, String abbreviation, PanelToolbarNormal$1 accessMarker)
        {
            // The marker argument is ignored; it only gives package code a distinct signature that
            // reaches the private constructor.
            this(owner, text, iconIndex, rolloverIconIndex, abbreviation);
        }

        /*package*/ PanelToolbarNormal$MenuItemToolbar(PanelToolbarNormal owner, String text, Icon normalIcon, Icon rolloverIcon, String abbreviation, PanelToolbarNormal$1 accessMarker)
        {
            this(owner, text, normalIcon, rolloverIcon, abbreviation);
        }
    }
