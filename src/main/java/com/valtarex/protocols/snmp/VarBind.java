/*
 * Pairs an SNMP object name, held as an OID, with one typed ASN value and converts that value to
 * and from Java types. Names go through Mib in both directions: NameToOid on set, OidToName or
 * OidToRelativeName on read. Each getter switches on the value's syntax tag and casts to the
 * matching Asn class. A getter called on the wrong tag throws ExceptionVarBindIncompatibleSyntax.
 * Each setter replaces the value object outright. copyFrom rebuilds another binding's state
 * through its string forms.
 */
package com.valtarex.protocols.snmp;

import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.net.IpAddress;

public class VarBind
{

    /**
     * Stays null after the no-argument constructor, so getOidName throws until setName or the
     * two-argument constructor supplies an OID.
     */
    AsnObjectIdentifier m_asnoidName;
    /**
     * Syntax tags seen in this class: 2 integer, 4 octet string, 5 null, 6 OID, 64 IP address, 65
     * counter, 66 gauge, 67 time ticks.
     */
    AsnObject m_asnobjValue;

    public VarBind()
    {
        m_asnoidName = null;
        m_asnobjValue = new AsnNull();
        setNullValue();
    }

    public VarBind(String strName) throws ExceptionUnknownMibName, ExceptionInvalidArgument
    {
        m_asnoidName = null;
        m_asnobjValue = new AsnNull();
        setName(strName);
        setNullValue();
    }

    /**
     * Stores both references as given; getStringValue tolerates a null value by returning an empty
     * string, but the other getters call getSyntax on it directly.
     */
    public VarBind(AsnObjectIdentifier oidName, AsnObject objValue)
    {
        m_asnoidName = null;
        m_asnobjValue = new AsnNull();
        m_asnoidName = oidName;
        m_asnobjValue = objValue;
    }

    public int getSyntax()
    {
        return m_asnobjValue.getSyntax();
    }

    public AsnObject getAsnObject()
    {
        return m_asnobjValue;
    }

    public String getName()
    {
        return Mib.OidToName(m_asnoidName);
    }

    public String getRelativeName()
    {
        return Mib.OidToRelativeName(m_asnoidName);
    }

    /**
     * Throws ExceptionNoValue rather than returning null when no name has been set.
     */
    public AsnObjectIdentifier getOidName() throws ExceptionNoValue
    {
        if (m_asnoidName == null)
        {
            throw new ExceptionNoValue();
        } else
        {
            return m_asnoidName;
        }
    }

    /**
     * A null name is rejected before the MIB lookup; an unknown name fails inside Mib.NameToOid
     * with ExceptionUnknownMibName, and the old OID is then kept.
     */
    public void setName(String strName) throws ExceptionUnknownMibName, ExceptionInvalidArgument
    {
        if (strName == null)
        {
            throw new ExceptionInvalidArgument();
        } else
        {
            m_asnoidName = Mib.NameToOid(strName);
            return;
        }
    }

    public void setNullValue()
    {
        m_asnobjValue = new AsnNull();
    }

    public int getIntegerValue() throws ExceptionVarBindIncompatibleSyntax
    {
        switch (m_asnobjValue.getSyntax())
        {
        case 2: // '\002'
            return ((AsnInteger32)m_asnobjValue).getIntegerValue();
        }
        throw new ExceptionVarBindIncompatibleSyntax(m_asnobjValue.getSyntax());
    }

    public void setIntegerValue(int nValue)
    {
        m_asnobjValue = new AsnInteger32(nValue);
    }

    /**
     * Accepts only the three unsigned 32-bit tags (65, 66, 67); a plain integer (tag 2) is refused
     * here and must be read with getIntegerValue.
     */
    public long getUnsignedValue() throws ExceptionVarBindIncompatibleSyntax
    {
        switch (m_asnobjValue.getSyntax())
        {
        case 65: // 'A'
            return ((AsnCounter32)m_asnobjValue).getUnsignedValue();

        case 66: // 'B'
            return ((AsnGauge32)m_asnobjValue).getUnsignedValue();

        case 67: // 'C'
            return ((AsnTimeTicks)m_asnobjValue).getUnsignedValue();
        }
        throw new ExceptionVarBindIncompatibleSyntax(m_asnobjValue.getSyntax());
    }

    public void setUnsignedValue(long uValue, int nSyntaxType) throws ExceptionVarBindInvalidSyntax
    {
        // Keeps only the low 32 bits before choosing the type, so 0x100000005L is stored as 5 and
        // -1L as 4294967295. An unknown tag still throws after the masking.
        uValue &= 0xffffffffL;
        switch (nSyntaxType)
        {
        case 65: // 'A'
            m_asnobjValue = new AsnCounter32(uValue);
            break;

        case 66: // 'B'
            m_asnobjValue = new AsnGauge32(uValue);
            break;

        case 67: // 'C'
            m_asnobjValue = new AsnTimeTicks(uValue);
            break;

        default:
            throw new ExceptionVarBindInvalidSyntax(nSyntaxType);
        }
    }

    /**
     * Covers every tag that setStringValue can build, which lets copyFrom round-trip any of them
     * through text.
     */
    public String getStringValue() throws ExceptionVarBindIncompatibleSyntax
    {
        if (m_asnobjValue == null)
        {
            return "";
        }
        switch (m_asnobjValue.getSyntax())
        {
        case 2: // '\002'
            return ((AsnInteger32)m_asnobjValue).getStringValue();

        case 5: // '\005'
            return ((AsnNull)m_asnobjValue).getStringValue();

        case 4: // '\004'
            return ((AsnOctetString)m_asnobjValue).getStringValue();

        case 6: // '\006'
            return ((AsnObjectIdentifier)m_asnobjValue).getStringValue();

        case 65: // 'A'
            return ((AsnCounter32)m_asnobjValue).getStringValue();

        case 66: // 'B'
            return ((AsnGauge32)m_asnobjValue).getStringValue();

        case 67: // 'C'
            return ((AsnTimeTicks)m_asnobjValue).getStringValue();

        case 64: // '@'
            return ((AsnIpAddress)m_asnobjValue).getStringValue();
        }
        throw new ExceptionVarBindIncompatibleSyntax(m_asnobjValue.getSyntax());
    }

    public byte[] getOctetStringValue() throws ExceptionVarBindIncompatibleSyntax
    {
        switch (m_asnobjValue.getSyntax())
        {
        case 4: // '\004'
            return ((AsnOctetString)m_asnobjValue).getOctetStringValue();
        }
        throw new ExceptionVarBindIncompatibleSyntax(m_asnobjValue.getSyntax());
    }

    public void setOctetStringValue(byte bytes[])
    {
        // A null array is stored as an empty octet string, not as a null value.
        if (bytes == null)
        {
            bytes = new byte[0];
        }
        m_asnobjValue = new AsnOctetString(bytes);
    }

    public void setStringValue(String strValue)
    {
        m_asnobjValue = new AsnOctetString(strValue);
    }

    public void setStringValue(String strValue, int nSyntaxType)
        throws ExceptionAsnBadValue, ExceptionVarBindInvalidSyntax
    {
        // The default branch's ExceptionVarBindInvalidSyntax is also caught below, so an unknown
        // tag reaches the caller as ExceptionAsnBadValue, the same as a parse failure. The old
        // value is kept when parsing fails.
        try
        {
            switch (nSyntaxType)
            {
            case 2: // '\002'
                m_asnobjValue = new AsnInteger32(strValue);
                break;

            case 4: // '\004'
                m_asnobjValue = new AsnOctetString(strValue);
                break;

            case 5: // '\005'
                m_asnobjValue = new AsnNull();
                break;

            case 6: // '\006'
                // Resolves the text through the MIB, so it accepts whatever forms Mib.NameToOid
                // accepts, not only dotted numbers.
                m_asnobjValue = Mib.NameToOid(strValue);
                break;

            case 65: // 'A'
                m_asnobjValue = new AsnCounter32(strValue);
                break;

            case 66: // 'B'
                m_asnobjValue = new AsnGauge32(strValue);
                break;

            case 67: // 'C'
                m_asnobjValue = new AsnTimeTicks(strValue);
                break;

            case 64: // '@'
                m_asnobjValue = new AsnIpAddress(strValue);
                break;

            default:
                throw new ExceptionVarBindInvalidSyntax(nSyntaxType);
            }
        }
        catch (Exception e)
        {
            throw new ExceptionAsnBadValue();
        }
    }

    public IpAddress getIpAddressValue() throws ExceptionVarBindIncompatibleSyntax, ExceptionInvalidArgument
    {
        switch (m_asnobjValue.getSyntax())
        {
        case 64: // '@'
            // The stored raw address bytes are wrapped in an IpAddress. That constructor can throw
            // ExceptionInvalidArgument, which this method declares.
            byte bytes[] = ((AsnIpAddress)m_asnobjValue).getIpAddressValue();
            return new IpAddress(bytes);
        }
        throw new ExceptionVarBindIncompatibleSyntax(m_asnobjValue.getSyntax());
    }

    public void setIpAddressValue(IpAddress ipAddress) throws ExceptionInvalidArgument
    {
        if (ipAddress == null)
        {
            throw new ExceptionInvalidArgument();
        }
        byte bytes[] = ipAddress.getBytes();
        // Only 4-byte IPv4 addresses fit this type; a 16-byte IPv6 address is rejected here.
        if (bytes.length != 4)
        {
            throw new ExceptionInvalidArgument();
        } else
        {
            m_asnobjValue = new AsnIpAddress(bytes);
            return;
        }
    }

    public int[] getOidValue() throws ExceptionVarBindIncompatibleSyntax
    {
        switch (m_asnobjValue.getSyntax())
        {
        case 6: // '\006'
            return ((AsnObjectIdentifier)m_asnobjValue).getOidValue();
        }
        throw new ExceptionVarBindIncompatibleSyntax(m_asnobjValue.getSyntax());
    }

    public void setOidValue(int oidValue[]) throws ExceptionInvalidArgument
    {
        if (oidValue == null)
        {
            throw new ExceptionInvalidArgument();
        } else
        {
            m_asnobjValue = new AsnObjectIdentifier(oidValue);
            return;
        }
    }

    public void copyFrom(VarBind var) throws ExceptionRequestFailed
    {
        if (var == null)
        {
            throw new ExceptionRequestFailed();
        }
        try
        {
            // The name is copied before the value. If reading or parsing the value then fails,
            // this binding keeps the new name with its old value, and the failure surfaces as
            // ExceptionRequestFailed.
            setName(var.getName());
            setStringValue(var.getStringValue(), var.getSyntax());
        }
        catch (Exception e)
        {
            throw new ExceptionRequestFailed();
        }
    }
}
