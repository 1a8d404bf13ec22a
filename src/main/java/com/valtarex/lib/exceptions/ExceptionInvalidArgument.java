/*
 * A checked exception built bare, with a message, or wrapping a cause; UnitInfo throws it for
 * custom field numbers outside 1 to 3.
 */
package com.valtarex.lib.exceptions;

public class ExceptionInvalidArgument extends Exception
{
    public ExceptionInvalidArgument ()
    {
        super ();
    }

    public ExceptionInvalidArgument ( String message )
    {
        super ( message );
    }

    public ExceptionInvalidArgument ( Throwable cause )
    {
        super ( cause );
    }
}
