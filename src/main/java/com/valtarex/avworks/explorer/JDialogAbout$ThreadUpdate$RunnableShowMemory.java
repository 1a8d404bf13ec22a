/*
 * Carries one memory snapshot, used and total figures plus a percentage, and writes it into the
 * About dialog's two memory fields and its progress bar when run.
 */
package com.valtarex.avworks.explorer;

class JDialogAbout$ThreadUpdate$RunnableShowMemory implements Runnable {

    public void run()
    {
            updateThread.dialog.usedMemoryField.setText(Long.toString(usedMemory));
            updateThread.dialog.totalMemoryField.setText(Long.toString(totalMemory));
            updateThread.dialog.memoryBar.setValue((int)percentUsed);
    }

    final long usedMemory;
    final long totalMemory;
    final long percentUsed;
    final JDialogAbout$ThreadUpdate updateThread;

    /**
     * All values are fixed here, so a run shows exactly the snapshot taken when this object was
     * built.
     */
    JDialogAbout$ThreadUpdate$RunnableShowMemory(JDialogAbout$ThreadUpdate updateThread, long used, long total, long percent)
    {
            super();
            this.updateThread = updateThread;
            usedMemory = used;
            totalMemory = total;
            percentUsed = percent;
    }
}
