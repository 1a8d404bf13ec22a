/*
 * Listener that each PanelToolbarNormal$MenuItemToolbar registers on itself; on every state change
 * it checks whether the event source is armed and puts the owning item's rollover or normal icon
 * field on it.
 */
package com.valtarex.video;

import javax.swing.JMenuItem;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/*
* Swaps the menu item's icon between the rollover icon (armed) and the normal icon.
*/
final class PanelToolbarNormal$MenuItemToolbar$1 implements ChangeListener {

   final PanelToolbarNormal$MenuItemToolbar menuItem;

   PanelToolbarNormal$MenuItemToolbar$1(final PanelToolbarNormal$MenuItemToolbar menuItem) {
      this.menuItem = menuItem;
   }

   public void stateChanged(final ChangeEvent changeevent) {
      final int j = PanelToolbar.flag;
      if (((JMenuItem) (changeevent.getSource())).isArmed()) {
         // With PanelToolbar.flag at 0, a null icon field is skipped, so the item keeps whatever
         // icon it already shows.
         if (j == 0 ? (menuItem.rolloverIcon == null) : false) {
            return;
         }
         menuItem.setIcon(menuItem.rolloverIcon);
         if (j == 0) {
            return;
         }
      }
      if (j == 0 ? (menuItem.normalIcon == null) : false) {
         return;
      } else {
         menuItem.setIcon(menuItem.normalIcon);
      }
   }
}
