package com.valtarex.avworks.explorer;

import java.awt.event.MouseAdapter;

class JFrameExplorer$MouseAdapterGlassPane
  extends MouseAdapter
{
  final JFrameExplorer explorer;
  
  JFrameExplorer$MouseAdapterGlassPane(JFrameExplorer paramJFrameExplorer)
  {
    this.explorer = paramJFrameExplorer;
  }
}
