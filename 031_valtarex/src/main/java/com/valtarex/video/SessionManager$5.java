/*
 * Sends a window event with id 201 (WindowEvent.WINDOW_CLOSING) straight to the given window, so
 * its listeners react as to a close request.
 */
package com.valtarex.video;

import java.awt.Window;
import java.awt.event.WindowEvent;

final class SessionManager$5 implements Runnable {
    final Window window;

    SessionManager$5(Window window) {
        this.window = window;
    }

    public void run() {
        window.dispatchEvent(new WindowEvent(window, 201));
    }
}
