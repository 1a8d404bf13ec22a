package com.valtarex.protocols.snmp;

/**
 * Thrown when a VarBind's value is read as a type its syntax does not hold.
 */
public class ExceptionVarBindIncompatibleSyntax extends Exception
{
    public ExceptionVarBindIncompatibleSyntax(int nSyntax)
    {
        super("Incompatible VarBind syntax " + nSyntax);
    }
}
