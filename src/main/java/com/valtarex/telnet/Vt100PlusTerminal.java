package com.valtarex.telnet;

/**
 * VT100+ emulation: the VT100 screen with the PC editing keys (Insert, Home, End, Page Up, Page
 * Down) and F5 to F12 sent as ESC [ n ~ sequences.
 */
public class Vt100PlusTerminal extends Vt100Terminal
{
    public Vt100PlusTerminal(VideoTerminal vt)
    {
        super(vt);
    }

    byte[] encodeExtendedKey(int nKey)
    {
        return Vt220Terminal.encodeEditingKey(nKey);
    }
}
