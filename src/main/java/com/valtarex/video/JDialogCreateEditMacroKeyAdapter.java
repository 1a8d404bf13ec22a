/*
 * Sends typed-key events to the dialog's jTextFieldMacroName_keyTyped method.
 */
package com.valtarex.video;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class JDialogCreateEditMacroKeyAdapter extends KeyAdapter {

    /**
     * Only keyTyped is overridden; pressed and released events fall through to KeyAdapter's empty
     * methods.
     */
    @Override
    public void keyTyped(KeyEvent e)
    {
        dialog.jTextFieldMacroName_keyTyped(e);
    }

    final JDialogCreateEditMacro dialog;

    JDialogCreateEditMacroKeyAdapter(JDialogCreateEditMacro dialog)
    {
        super();
        this.dialog = dialog;
    }
}
