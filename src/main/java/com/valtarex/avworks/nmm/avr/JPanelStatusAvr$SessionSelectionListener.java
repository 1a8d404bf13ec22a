/*
 * Reacts to changes in the session table's selection. In mode 0 with a row selected, it pauses
 * polling, enables the disconnect button, clears the controller's busy flag and schedules a
 * ResumePollingTask for ten seconds later. In mode 0 with no selection, it disables the button and
 * resumes polling at once. In other modes it only resumes polling.
 */
package com.valtarex.avworks.nmm.avr;

import java.util.Date;
import java.util.Timer;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class JPanelStatusAvr$SessionSelectionListener
  implements ListSelectionListener
{
  final JPanelStatusAvr owner;

  JPanelStatusAvr$SessionSelectionListener(JPanelStatusAvr panel)
  {
    this.owner = panel;
  }

  public void valueChanged(ListSelectionEvent event) {
    int i = AmpControllerAvr.mode;
    int selectedCount = this.owner.sessionTable.getSelectedRows().length;
    // Turns the row count into a 0/1 flag, so three selected rows count the same as one.
    if (i == 0) selectedCount = selectedCount > 0 ? 1 : 0;
    int hasSelection = selectedCount;
    if (i == 0) {
      if (hasSelection != 0)
      {
        this.owner.pollThread.suspendThread();
        this.owner.disconnectButton.setEnabled(hasSelection != 0);
        JPanelStatusAvr.getController(this.owner).setBusy(false);
        Timer timer = new Timer();
        JPanelStatusAvr$SessionSelectionListener$ResumePollingTask task = new JPanelStatusAvr$SessionSelectionListener$ResumePollingTask(this);
        // Polling stays paused for 10000 ms from now; each qualifying selection change creates its
        // own Timer and task, and each of those resumes polling when it fires.
        timer.schedule(task, new Date(System.currentTimeMillis() + 10000L));
        if (i == 0) return;
      }
      this.owner.disconnectButton.setEnabled(hasSelection != 0);
    }
    this.owner.pollThread.resumeThread();
  }
}
