/*
 * Forwards each key-typed event to the session options dialog's handleKeyTyped; key-pressed and
 * key-released events keep KeyAdapter's empty handlers and are ignored.
 */
package com.valtarex.video;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class SessionOptionsKeyAdapter2 extends KeyAdapter
{
    final JDialogSessionOptions options;
    
    SessionOptionsKeyAdapter2(final JDialogSessionOptions options) {
        this.options = options;
    }
    
    @Override
    public void keyTyped(final KeyEvent keyEvent) {
        this.options.handleKeyTyped(keyEvent);
    }
}
