/*
 * A checked exception built with no details, with a message, or with a message plus the underlying
 * cause.
 */
package com.valtarex.lib.exceptions;

public class ExceptionNoValue extends Exception
{
    public ExceptionNoValue ()
    {
        super ();
    }

    public ExceptionNoValue ( String message )
    {
        super ( message );
    }

    public ExceptionNoValue ( String message, Throwable cause )
    {
        super ( message, cause );
    }
}
