package com.valtarex.video;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Passes key presses on to the session options dialog.
 */
final class SessionOptionsKeyAdapter extends KeyAdapter
{
    final JDialogSessionOptions dialog;

    SessionOptionsKeyAdapter(JDialogSessionOptions dialog1)
    {
        super();
        this.dialog = dialog1;
    }

    @Override
    public void keyPressed( KeyEvent e )
    {
        dialog.processKeyPressed( e );
    }
}
