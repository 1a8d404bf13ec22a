/*
 * A checked exception that carries neither a message nor a cause.
 */
package com.valtarex.lib.exceptions;

public class ExceptionDatabaseInconsistency extends Exception
{
    public ExceptionDatabaseInconsistency ()
    {
        super ();
    }
}
