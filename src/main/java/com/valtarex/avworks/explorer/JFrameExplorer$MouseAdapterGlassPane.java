/*
 * Mouse adapter for the glass pane that overrides no handler, so every mouse callback stays the
 * empty MouseAdapter default.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.MouseAdapter;

class JFrameExplorer$MouseAdapterGlassPane
  extends MouseAdapter
{
  final JFrameExplorer explorer;
  
  JFrameExplorer$MouseAdapterGlassPane(JFrameExplorer explorer)
  {
    this.explorer = explorer;
  }
}
