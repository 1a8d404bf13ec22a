/*
 * Forwards keys typed on the dialog window to its key handler, which closes the dialog when the
 * Escape character arrives.
 */
package com.valtarex.video;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class JDialogCreateMacroGroup$4 extends KeyAdapter {
    private final JDialogCreateMacroGroup dialog;

    JDialogCreateMacroGroup$4(JDialogCreateMacroGroup dialog) {
        this.dialog = dialog;
    }

    public void keyTyped(KeyEvent e) {
        dialog.this_keyTyped(e);
    }
}
