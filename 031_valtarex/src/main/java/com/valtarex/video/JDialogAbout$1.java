/*
 * Key listener that forwards each typed key event to the dialog's this_keyTyped handler, leaving
 * pressed and released events as KeyAdapter's no-ops.
 */
package com.valtarex.video;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class JDialogAbout$1 extends KeyAdapter {
   final JDialogAbout dialog;

    JDialogAbout$1(JDialogAbout dialog) {
        this.dialog = dialog;
    }

    @Override
    public void keyTyped(KeyEvent event) {
        this.dialog.this_keyTyped(event);
    }
}
