/*
 * Handles only resize events, forwarding each ComponentEvent to the explorer's
 * jPanelUnitSelectorPane_componentResized; other component events fall to ComponentAdapter's empty
 * methods.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class JFrameExplorer$ComponentAdapterUnitSelectorPane
  extends ComponentAdapter
{
  final JFrameExplorer explorer;
  
  JFrameExplorer$ComponentAdapterUnitSelectorPane(JFrameExplorer explorer)
  {
    this.explorer = explorer;
  }
  
  @Override
  public void componentResized(ComponentEvent e)
  {
    explorer.jPanelUnitSelectorPane_componentResized(e);
  }
}
