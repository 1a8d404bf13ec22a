/*
 * Runs beside a long operation, showing the elapsed-time dialog with its cancel button enabled. It
 * polls the button every 100 ms and writes the result into the title's userCancelled flag. On
 * cancel it disposes of the dialog and closes the socket behind the title's input stream. The loop
 * also ends once the dialog is no longer displayable.
 */
package com.valtarex.video;

import java.io.IOException;

class JPanelApplianceThumbnailTitle$ThreadCheckUserCancel extends Thread {

    InterfaceElapsedTimeDialog dialog;

    private final JPanelApplianceThumbnailTitle title;

    private JPanelApplianceThumbnailTitle$ThreadCheckUserCancel(
        JPanelApplianceThumbnailTitle title,
        InterfaceElapsedTimeDialog dialog) {
        super();
        this.title = title;
        this.dialog = dialog;
    }

    public void run() {
        try {
            // Reset first so a cancel left over from an earlier run is not seen.
            title.userCancelled = false;
            dialog.setEnableCancelButton(true);
            dialog.setVisible(true);
            while (dialog.isDisplayable() == true) {
                title.userCancelled = dialog
                    .checkCancelButton();
                if (title.userCancelled == true) {
                    dialog.setVisible(false);
                    dialog.dispose();
                    try {
                        // Closing the socket makes any read blocked on it fail, so the operation
                        // waiting on the stream stops.
                        title.inputStream.getSocket().close();
                    } catch (IOException ex) {}
                    return;
                }
                try {
                    // The 100 ms poll means a cancel is noticed within about that delay.
                    Thread.sleep(100);
                } catch (InterruptedException ex) {}
            }
        } catch (NullPointerException npe) {}
    }

}
