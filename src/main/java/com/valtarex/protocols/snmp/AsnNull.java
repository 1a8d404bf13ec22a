package com.valtarex.protocols.snmp;

/**
 * ASN.1 NULL (syntax 5), the value sent with GET and GETNEXT requests. Its text is empty.
 */
public class AsnNull extends AsnObject
{
    public AsnNull()
    {
        super(5);
    }

    public String getStringValue()
    {
        return "";
    }

    byte[] encodeContents()
    {
        return new byte[0];
    }
}
