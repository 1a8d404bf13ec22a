/*
 * Turns exclusive mode on or off to match the selected state of the toolbar control returned by
 * _access$2000. If that control is now selected and the connection is shared, the user is asked to
 * confirm first.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JOptionPane;

class PanelToolbarNormal$34
  implements ActionListener
{
  PanelToolbarNormal$34(PanelToolbarNormal paramPanelToolbarNormal1) { this.panel = paramPanelToolbarNormal1; }

  public void actionPerformed(ActionEvent paramActionEvent)
  {
    if ((PanelToolbarNormal._access$2000(this.panel).isSelected()) && (this.panel.y.isConnectionShared()))
    {
      // Arguments 0 and 1 are JOptionPane.YES_NO_OPTION and WARNING_MESSAGE. Any result other than
      // YES (0), including closing the dialog, counts as a refusal.
      int i = JOptionPane.showConfirmDialog(this.panel.G, PanelToolbarNormal.Q.getString("PanelToolbarNormal_EXCLUSIVE_MODE_WILL_PREEMPT_OTHERS_CONTINUE"), PanelToolbarNormal.Q.getString("PanelToolbarNormal_SESSION_BEING_SHARED"), 0, 1);
      if (i != 0)
      {
        // The control is unselected so it matches the mode that was never changed, and the command
        // is skipped.
        PanelToolbarNormal._access$2000(this.panel).setSelected(false);
        return;
      }
    }
    try
    {
      this.panel.y.cmdExclusiveMode(PanelToolbarNormal._access$2000(this.panel).isSelected());
    }
    catch (IOException localIOException)
    {
      Trace.logError("VideoViewerTrace", localIOException.getMessage(), localIOException);
    }
  }
  
  private final PanelToolbarNormal panel;
}
