/*
 * A background thread that refreshes the details table while the frame's session runs. About every
 * 100 ms it rewrites the read, written and duration labels of each mapped drive. The inner loop
 * runs ten ticks, then the outer loop restarts the countdown, and both loops end when the session
 * stops. It depends on the table model being TableModelDetails with JLabel cells in columns 2 to
 * 4.
 */
package com.valtarex.vm;

import javax.swing.JLabel;

class JFrameVirtualMedia$ThreadUpdate
  extends Thread
{
  final JFrameVirtualMedia frame;
  
  private JFrameVirtualMedia$ThreadUpdate(JFrameVirtualMedia media)
  {
    frame = media;
  }
  
  // Refreshes the transfer counters of every mapped drive while the session runs;
  // after ten ticks the outer session check starts a new round.
  @Override
  public void run()
  {
    int flag = JFrameVirtualMedia.controlFlag;
    while (frame.session.isSessionRunning())
    {
      // remaining runs 10, 9, ..., 1 through ten sleeping ticks. On the eleventh pass it is 0 and
      // breaks to the outer loop.
      int countdown = 10;
      while (frame.session.isSessionRunning())
      {
        int remaining = countdown;
        countdown--;
        if (flag != 0) {
          continue;
        }
        
        if (remaining <= 0)
        {
          break;
        }
        try
        {
          // An interruption is ignored and the tick goes ahead.
          Thread.sleep(100L);
        }
        catch (InterruptedException e) {}
        JFrameVirtualMedia$TableModelDetails model = (JFrameVirtualMedia$TableModelDetails)frame.detailsTable.getModel();
        // The drive count is read again on each tick. It is used as a row index into the model.
        for (int drive = 0; drive < frame.session.getNumberRemoteDrives(); drive++)
        {
          LocalDrive localDrive = frame.driveMapping.getRemoteDriveToLocalDriveMapping(drive);
          
          // Unmapped drives are skipped, so their labels keep their old text.
          if (localDrive == null)
          {
            continue;
          }
          int duration = frame.session.getDuration(drive);
          long bytesRead = frame.session.getBytesRead(drive);
          long bytesWritten = frame.session.getBytesWritten(drive);
          JLabel readLabel = (JLabel)model.getValueAt(drive, 2);
          // Values of one million or more show as millions with three truncated decimals. For
          // example, 2,345,678 becomes "2.345".
          if (bytesRead >= 1000000L) {
            readLabel.setText("" + bytesRead / 1000000L + "." + String.format("%03d", bytesRead % 1000000L / 1000L) + "");
          } else {
            readLabel.setText("" + bytesRead);
          }
          // The label is changed in place, so the model is told to repaint that cell.
          model.fireTableCellUpdated(drive, 2);
          JLabel writtenLabel = (JLabel)model.getValueAt(drive, 3);
          if (bytesWritten >= 1000000L) {
            writtenLabel.setText("" + bytesWritten / 1000000L + "." + String.format("%03d", bytesWritten % 1000000L / 1000L) + "");
          } else {
            writtenLabel.setText("" + bytesWritten);
          }
          model.fireTableCellUpdated(drive, 3);
          ((JLabel)model.getValueAt(drive, 4)).setText(JFrameVirtualMedia._access$700(frame, duration));
          model.fireTableCellUpdated(drive, 4);
        }
      }
      // A nonzero flag ends the thread after the first inner round.
      if (flag != 0) {
        return;
      }
    }
  }
  
  /**
   * Delegates to the private constructor. The second argument is not used.
   */
  JFrameVirtualMedia$ThreadUpdate(JFrameVirtualMedia media, JFrameVirtualMedia$1 accessTag) {
    this(media);
  }
}
