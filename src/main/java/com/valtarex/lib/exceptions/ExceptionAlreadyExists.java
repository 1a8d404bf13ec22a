/*
 * A checked exception that carries neither a message nor a cause.
 */
package com.valtarex.lib.exceptions;

public class ExceptionAlreadyExists extends Exception
{
    public ExceptionAlreadyExists ()
    {
        super ();
    }
}
