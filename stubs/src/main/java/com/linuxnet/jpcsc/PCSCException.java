package com.linuxnet.jpcsc;

/**
 * Stand-in for jpcsc's unchecked PC/SC error; carries the javax.smartcardio cause.
 */
public class PCSCException extends RuntimeException
{
    public PCSCException(String szMessage, Throwable cause)
    {
        super(szMessage, cause);
    }
}
