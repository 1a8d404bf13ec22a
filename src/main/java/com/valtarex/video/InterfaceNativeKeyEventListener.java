package com.valtarex.video;

/**
 * Receives key events caught by the native keyboard hook (NativeValtarexLibrary) before Java
 * sees them. Scan codes are the native library's codes.
 */
public interface InterfaceNativeKeyEventListener
{
    /** A key went down; Linux also passes the key state. */
    public void notifyKeyPressedLinux(short sScanCode, int nKeyState);

    /** A key went down. */
    public void notifyKeyPressed(short sScanCode);

    /** A key went up. */
    public void notifyKeyReleased(short sScanCode);
}
