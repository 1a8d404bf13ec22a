package com.valtarex.video;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * The keyTyped event handler for the Session Options dialog.
 */
final class SessionOptionsKeyListener extends KeyAdapter
{
    final JDialogSessionOptions dialog;

    SessionOptionsKeyListener(JDialogSessionOptions dialog)
    {
        super();
        this.dialog =  dialog;
    }

    @Override
    public void keyTyped( KeyEvent event )
    {
        dialog.handleKeyTyped( event );
    }
}
