/*
 * Sends a WINDOW_CLOSING event to the window, so its listeners handle it as they would a close
 * request from the user.
 */
package com.valtarex.video;

import java.awt.Window;
import java.awt.event.WindowEvent;

final class WindowCloseDispatcher
    implements Runnable {

    final Window window;

    WindowCloseDispatcher(Window target) {
        window = target;
    }

    public void run() {
        window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
    }
}
