/*
 * Thread that, when started, makes the dialog held by the given TransmitTextData visible.
 */
package com.valtarex.video;

final class TransmitTextShowThread extends Thread {

    final TransmitTextData textData;

    TransmitTextShowThread(TransmitTextData data) {
        textData = data;
    }

    public void run() {
        TransmitTextData.getDialog(textData).setVisible(true);
    }
}
