package com.valtarex.telnet;

/**
 * VT320 emulation. The functions this terminal uses are those of the VT220.
 */
public class Vt320Terminal extends Vt220Terminal
{
    public Vt320Terminal(VideoTerminal vt)
    {
        super(vt);
    }
}
