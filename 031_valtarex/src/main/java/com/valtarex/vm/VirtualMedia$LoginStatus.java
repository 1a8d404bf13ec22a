/*
 * Holds a login outcome (logged-in flag, status byte, message) bound to a VirtualMedia instance.
 * The package-visible constructor takes an unused VirtualMedia$1 argument and delegates.
 */
package com.valtarex.vm;

class VirtualMedia$LoginStatus
{
    boolean loggedIn;
    byte status;
    String message;

    private VirtualMedia$LoginStatus(VirtualMedia virtualmedia)
    {
        media = virtualmedia;
    }

    VirtualMedia$LoginStatus(VirtualMedia virtualmedia, VirtualMedia$1 ignored)
    {
        this(virtualmedia);
    }

    final VirtualMedia media;
}
