/*
 * Builds a white-backed menu item whose normal and rollover icons come either by index from the
 * owning panel's image set or directly as arguments, then registers the listener that switches
 * between them as the item is armed.
 */
package com.valtarex.video;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.JMenuItem;

//
// menu item with a normal and a rollover icon
//
class PanelToolbarNormal$MenuItemToolbar extends JMenuItem {

   private PanelToolbarNormal$MenuItemToolbar(final PanelToolbarNormal panelview, final String s, int i, final int j, final String s1) {
      super(s);
      panel = panelview;
      // With PanelToolbar.flag at 0, a negative index leaves its icon field null; for example i =
      // 3, j = -1 sets only the normal icon, from getIcon(3).
      if (PanelToolbar.flag == 0) {
         if (i >= 0)
            normalIcon = panel.images.getIcon(i);
         i = j;
      }
      if (i >= 0)
         rolloverIcon = panel.images.getRolloverIcon(j);
      initMenuItemToolbar(s1);
   }

   private PanelToolbarNormal$MenuItemToolbar(final PanelToolbarNormal panelview, final String s, final Icon icon, final Icon icon1, final String s1) {
      super(s);
      panel = panelview;
      normalIcon = icon;
      rolloverIcon = icon1;
      initMenuItemToolbar(s1);
   }

   private void initMenuItemToolbar(final String s) {
      final int j = PanelToolbar.flag;
      if (j == 0 ? (normalIcon != null) : true)
         setIcon(normalIcon);
      // The mnemonic is the first character of s1; when flag is 0, a null or empty s1 sets none.
      if ((j == 0 ? (s != null) : true) && s.length() > 0)
         setMnemonic(s.charAt(0));
      setBackground(Color.white);
      // Registered last, after both icon fields are set, because the listener reads them on each
      // change.
      addChangeListener(new PanelToolbarNormal$MenuItemToolbar$1(this));
   }

   /**
    * Package-visible constructor that forwards to the private one; the PanelToolbarNormal$1
    * argument only gives it a distinct signature.
    */
   PanelToolbarNormal$MenuItemToolbar(final PanelToolbarNormal panelview, final String s, final int i, final int j, final String s1,
         final PanelToolbarNormal$1 panelview1) {
      this(panelview, s, i, j, s1);
   }

   PanelToolbarNormal$MenuItemToolbar(final PanelToolbarNormal panelview, final String s, final Icon icon, final Icon icon1, final String s1,
         final PanelToolbarNormal$1 panelview1) {
      this(panelview, s, icon, icon1, s1);
   }

   final PanelToolbarNormal panel;

   Icon normalIcon;
   Icon rolloverIcon;
}
