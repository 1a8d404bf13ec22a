/*
 * A checked exception offering four constructors for a message, a cause, both or neither; UnitInfo
 * declares it on its address and browser URL setters.
 */
package com.valtarex.lib.exceptions;

public class ExceptionRequestFailed extends Exception
{
    public ExceptionRequestFailed ()
    {
        super ();
    }

    public ExceptionRequestFailed ( String message )
    {
        super ( message );
    }

    public ExceptionRequestFailed ( Throwable cause )
    {
        super ( cause );
    }

    public ExceptionRequestFailed ( String message, Throwable cause )
    {
        super ( message, cause );
    }
}
