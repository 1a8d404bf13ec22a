/*
 * A checked exception built with no details, with a message, or with a message plus the underlying
 * cause.
 */
package com.valtarex.lib.exceptions;

public class ExceptionConstructorFailed extends Exception
{
    public ExceptionConstructorFailed ()
    {
        super ();
    }

    public ExceptionConstructorFailed ( String message )
    {
        super ( message );
    }

    public ExceptionConstructorFailed ( String message, Throwable cause )
    {
        super ( message, cause );
    }
}
