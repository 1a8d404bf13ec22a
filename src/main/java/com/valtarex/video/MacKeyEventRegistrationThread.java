/*
 * Registers the key event queue for a native handle once, through the static MacOSXLibrary call,
 * on its own thread so the caller does not wait for it.
 */
package com.valtarex.video;

final class MacKeyEventRegistrationThread extends Thread
{
    final long handle;
    final KeyEventQueue queue;
    final MacOSXLibrary library;
    
    MacKeyEventRegistrationThread(final MacOSXLibrary library, final String threadName, final long handle, final KeyEventQueue queue) {
        super(threadName);
        this.library = library;
        this.handle = handle;
        this.queue = queue;
    }
    
    @Override
    public void run() {
        MacOSXLibrary.registerKeyEventHandler(this.handle, this.queue);
    }
}
