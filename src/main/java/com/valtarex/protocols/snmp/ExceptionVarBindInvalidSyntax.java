package com.valtarex.protocols.snmp;

/**
 * Thrown when a VarBind value is set with a syntax number that the setter does not know.
 */
public class ExceptionVarBindInvalidSyntax extends Exception
{
    public ExceptionVarBindInvalidSyntax(int nSyntax)
    {
        super("Invalid VarBind syntax " + nSyntax);
    }
}
