/*
 * Opens help at the contents-and-index topic. The component returned by _access$600_2 is passed to
 * Help.launchHelp together with the topic identifier.
 */
package com.valtarex.video;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PanelToolbarNormal$36
  implements ActionListener
{
  PanelToolbarNormal$36(PanelToolbarNormal paramPanelToolbarNormal1) { this.panel = paramPanelToolbarNormal1; }

  public void actionPerformed(ActionEvent paramActionEvent)
  {
    Help.launchHelp(PanelToolbarNormal._access$600_2(this.panel), "IDH_HELP_CONTENTS_AND_INDEX");
  }
  
  private final PanelToolbarNormal panel;
}
