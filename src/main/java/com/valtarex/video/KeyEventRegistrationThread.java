/*
 * Registers a key event queue with the native Linux library on its own thread. It chooses among a
 * delayed handle registration, a plain handle registration and a component registration.
 */
package com.valtarex.video;

import java.awt.Component;

final class KeyEventRegistrationThread extends Thread
{
    final long handle;
    final long delay;
    final KeyEventQueue queue;
    final Component component;
    final LinuxLibrary library;
    
    KeyEventRegistrationThread(final LinuxLibrary library, final String threadName, final long handle, final long delay, final KeyEventQueue queue, final Component component) {
        super(threadName);
        this.library = library;
        this.handle = handle;
        this.delay = delay;
        this.queue = queue;
        this.component = component;
    }
    
    @Override
    public void run() {
        // With flag zero only the first matching registration runs; otherwise execution falls
        // through. For example, handle 7, delay 10, flag 0 registers only with the delay; delay 5
        // skips to the plain handle call; handle 0 registers only the component.
        final int n = ApplianceSession.flag;
        if (this.handle > 0L && this.delay > 5L) {
            LinuxLibrary.registerKeyEventHandler(this.handle, this.queue, this.delay);
            if (n == 0) {
                return;
            }
        }
        if (this.handle > 0L) {
            LinuxLibrary.registerKeyEventHandler(this.handle, this.queue);
            if (n == 0) {
                return;
            }
        }
        LinuxLibrary.registerKeyEventHandler(this.component, this.queue);
    }
}
