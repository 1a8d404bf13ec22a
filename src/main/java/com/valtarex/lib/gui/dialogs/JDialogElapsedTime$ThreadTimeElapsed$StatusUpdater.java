package com.valtarex.lib.gui.dialogs;

/**
 * Shows the time elapsed since the dialog opened (minutes and seconds) in its status line;
 * run on the event thread once a second by JDialogElapsedTime$ThreadTimeElapsed.
 */
class JDialogElapsedTime$ThreadTimeElapsed$StatusUpdater implements Runnable {

    final JDialogElapsedTime$ThreadTimeElapsed thread;

    JDialogElapsedTime$ThreadTimeElapsed$StatusUpdater( JDialogElapsedTime$ThreadTimeElapsed _thread ) {
        thread = _thread;
    }

    public void run() {
        int seconds = thread.ticks;
        thread.dialog.statusLabel.setText( ( seconds / 60 ) + ":" + ( seconds % 60 < 10 ? "0" : "" )
                                           + ( seconds % 60 ) );
    }
}
