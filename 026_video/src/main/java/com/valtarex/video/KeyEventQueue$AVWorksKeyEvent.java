/*
 * Holds one queued key event for KeyEventQueue: the key code, whether it is a press or a release,
 * and an optional Linux key code.
 */
package com.valtarex.video;

class KeyEventQueue$AVWorksKeyEvent {
    boolean pressed;
    int linuxKeyCode;
    boolean hasLinuxKeyCode;
    short keyCode;
    private final KeyEventQueue queue;

    /**
     * Leaves linuxKeyCode at 0 and hasLinuxKeyCode false, so the processor thread sends a plain
     * press or release.
     */
    KeyEventQueue$AVWorksKeyEvent(final KeyEventQueue queue, final short keyCode, final boolean pressed) {
        super();
        this.queue = queue;
        this.linuxKeyCode = 0;
        this.hasLinuxKeyCode = false;
        this.keyCode = keyCode;
        this.pressed = pressed;
    }

    /**
     * Used for presses that carry a Linux key code. hasLinuxKeyCode decides whether the processor
     * calls notifyKeyPressedLinux or notifyKeyPressed.
     */
    KeyEventQueue$AVWorksKeyEvent(final KeyEventQueue queue, final short keyCode, final boolean pressed, final int linuxKeyCode, final boolean hasLinuxKeyCode) {
        super();
        this.queue = queue;
        this.linuxKeyCode = 0;
        this.hasLinuxKeyCode = false;
        this.keyCode = keyCode;
        this.pressed = pressed;
        this.linuxKeyCode = linuxKeyCode;
        this.hasLinuxKeyCode = hasLinuxKeyCode;
    }
}
