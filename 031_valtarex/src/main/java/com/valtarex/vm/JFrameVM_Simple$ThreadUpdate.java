/*
 * Background thread that, while the owner's session runs, refreshes for each remote drive mapped
 * to a local drive the bytes-read label in column 2 and, when JFrameVM_Simple._access$300() is
 * true, the bytes-written label in column 3.
 */
package com.valtarex.vm;

  class JFrameVM_Simple$ThreadUpdate extends Thread
  {
    final JFrameVM_Simple owner;

    @Override
    public void run()
    {
      while (owner.session.isSessionRunning()) {
        // The inner loop makes at most 10 passes, each after a 100 ms sleep, before the outer loop
        // restarts it, so labels update about ten times a second.
        int counter = 10;
        while (owner.session.isSessionRunning()) {
          if (counter <= 0) {
            break;
          }
          counter--;
          try
          {
            Thread.sleep(100L);
          } catch (InterruptedException localInterruptedException) {}
          
          JFrameVM_Simple$TableModelDetails model = (JFrameVM_Simple$TableModelDetails)owner.detailsTable.getModel();
          // Drives with no local mapping are skipped and keep their previous labels.
          for (int i = 0; i < owner.session.getNumberRemoteDrives(); i++)
          {
            LocalDrive d2 = owner.driveManager.getRemoteDriveToLocalDriveMapping(i);
            if (d2 != null)
            {
              long bytesRead = owner.session.getBytesRead(i);
              ((javax.swing.JLabel)model.getValueAt(i, 2)).setText("" + bytesRead);
              model.fireTableCellUpdated(i, 2);
              
              if (JFrameVM_Simple._access$300())
              {
                long bytesWritten = owner.session.getBytesWritten(i);
                ((javax.swing.JLabel)model.getValueAt(i, 3)).setText("" + bytesWritten);
                model.fireTableCellUpdated(i, 3);
              }
            }
          }
        }
      }
    }
    
    private JFrameVM_Simple$ThreadUpdate(JFrameVM_Simple owner) {
      this.owner = owner;
    }

    /**
     * The JFrameVM_Simple$1 argument only selects this constructor overload and is otherwise
     * ignored.
     */
    JFrameVM_Simple$ThreadUpdate(JFrameVM_Simple owner, JFrameVM_Simple$1 marker) {
      this(owner);
    }
  }
