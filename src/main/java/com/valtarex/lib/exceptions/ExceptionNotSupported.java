/*
 * A checked exception that carries neither a message nor a cause.
 */
package com.valtarex.lib.exceptions;

public class ExceptionNotSupported extends Exception
{
    public ExceptionNotSupported ()
    {
        super ();
    }
}
