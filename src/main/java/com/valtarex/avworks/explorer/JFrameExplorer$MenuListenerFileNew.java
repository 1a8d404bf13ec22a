/*
 * Passes the File > New menu's selection event to the explorer's jMenuFileNew_menuSelected;
 * deselecting or cancelling does nothing, so nothing set when the menu was selected is undone.
 */
package com.valtarex.avworks.explorer;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

class JFrameExplorer$MenuListenerFileNew
  implements MenuListener
{
  final JFrameExplorer explorer;
  
  JFrameExplorer$MenuListenerFileNew(JFrameExplorer explorer)
  {
    this.explorer = explorer;
  }
  
  @Override
  public void menuSelected(MenuEvent e)
  {
    explorer.jMenuFileNew_menuSelected(e);
  }
  
  @Override
  public void menuDeselected(MenuEvent e) {}
  
  @Override
  public void menuCanceled(MenuEvent e) {}
}
