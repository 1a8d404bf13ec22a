package com.valtarex.protocols.snmp;

import java.nio.charset.StandardCharsets;

/**
 * ASN.1 OCTET STRING (syntax 4). Text is mapped to octets one to one (ISO-8859-1), so any octet
 * string survives a trip through its text.
 */
public class AsnOctetString extends AsnObject
{
    private byte m_baValue[];

    public AsnOctetString(byte baValue[])
    {
        super(4);
        m_baValue = baValue.clone();
    }

    public AsnOctetString(String strValue)
    {
        this(strValue.getBytes(StandardCharsets.ISO_8859_1));
    }

    public byte[] getOctetStringValue()
    {
        return m_baValue.clone();
    }

    public String getStringValue()
    {
        return new String(m_baValue, StandardCharsets.ISO_8859_1);
    }

    byte[] encodeContents()
    {
        return m_baValue;
    }
}
