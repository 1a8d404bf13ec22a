/*
 * Marks the sessions panel modified on key presses and releases, and filters the typed characters
 * of the timeout field.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class JPanelSessionsSettings$TimeoutKeyListener implements KeyListener {
    JPanelSessionsSettings$TimeoutKeyListener(final JPanelSessionsSettings settings) {
        super();
        this.settings = settings;
    }

    @Override
    public void keyPressed(final KeyEvent event) {
        this.settings.setIsModified(true);
    }

    @Override
    public void keyReleased(final KeyEvent event) {
        this.settings.setIsModified(true);
    }

    /**
     * When mode is 0, backspace and '.' pass through untouched and without setting the flag here.
     * Any character below '0' or above '9' is consumed, so typing 'a' is dropped while '5' reaches
     * the field. Every other path sets the modified flag.
     */
    @Override
    public void keyTyped(final KeyEvent event) {
        final int iMode = AmpControllerAvr.mode;
        final char c = event.getKeyChar();
        if(iMode == 0) {
            if(c == '\b')
                return;

            if(c == '.')
                return;
        }
        if(iMode == 0) {
            if(c < '0') {
                event.consume();
                this.settings.setIsModified(true);
                return;
            }
            if(c > '9')
                event.consume();
        }
        if(iMode != 0)
            if(c > '\b')
                event.consume();
        this.settings.setIsModified(true);
    }

    final JPanelSessionsSettings settings;

    // End of JPanelSessionsSettings$TimeoutKeyListener Class
}
