package com.linuxnet.jpcsc;

/**
 * Stand-in for jpcsc's reader state: the reader name and the answer-to-reset of its card.
 */
public class State
{
    public String szReader;
    public byte[] rgbAtr;

    public State(String szReader, byte[] rgbAtr)
    {
        this.szReader = szReader;
        this.rgbAtr = rgbAtr;
    }
}
