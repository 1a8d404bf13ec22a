/*
 * A checked exception with no details; ShowDuplicateApp throws it when a live copy exists and
 * exitOnDup is false.
 */
package com.valtarex.lib.exceptions;

public class ExceptionUserCancelled extends Exception
{
    public ExceptionUserCancelled ()
    {
        super ();
    }
}
