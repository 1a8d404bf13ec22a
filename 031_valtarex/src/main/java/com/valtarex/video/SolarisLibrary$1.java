/*
 * Thread that registers a key event handler feeding the given KeyEventQueue. It registers on a
 * native handle, on the AWT component, or on both, depending on PanelToolbar.flag and the two
 * handle values.
 */
package com.valtarex.video;

import java.awt.Component;

final class SolarisLibrary$1 extends Thread {
    final long firstHandle;
    final long secondHandle;
    final KeyEventQueue queue;
    final Component component;
    final SolarisLibrary library;

    SolarisLibrary$1(SolarisLibrary library, String name, long firstHandle, long secondHandle, KeyEventQueue queue, Component component) {
        super(name);
        this.library = library;
        this.firstHandle = firstHandle;
        this.secondHandle = secondHandle;
        this.queue = queue;
        this.component = component;
    }

    @Override
    public void run() {
        // When the flag is nonzero, the component is always registered, and the first handle is
        // also registered if it is positive; secondHandle plays no part on this path.
        if (PanelToolbar.flag != 0) {
            if (firstHandle > 0L) {
                SolarisLibrary.registerKeyEventHandler(firstHandle, queue);
            }
            SolarisLibrary.registerKeyEventHandler(component, queue);
            return;
        }
        if (firstHandle > 0L) {
            // Example: with flag 0, firstHandle 12 and secondHandle 3, the two-argument handle
            // call is taken, since 3 is not above 5; with secondHandle 6 the three-argument
            // overload is used instead.
            if (secondHandle > 5L) {
                SolarisLibrary.registerKeyEventHandler(firstHandle, queue, secondHandle);
                return;
            }
            SolarisLibrary.registerKeyEventHandler(firstHandle, queue);
            return;
        }
        // Reached only with flag 0 and firstHandle zero or negative.
        SolarisLibrary.registerKeyEventHandler(component, queue);
    }
}
