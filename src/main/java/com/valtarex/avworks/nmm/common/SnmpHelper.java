/*
 * Each request path builds a VarBindList from MIB names, sends it and checks the status before it
 * converts the reply with createValueObjects. A path may first add an instance suffix to the names
 * (instanceNames). Names become bare varbinds (createVarBindList). ASMP replies are checked by
 * checkResponse; direct SNMP requests are checked inside request. Table walks and the MAC search
 * loop on get-next, and each reply's varbind names become the next request's names until the first
 * varbind leaves its column. The class keeps no instance state, so one helper can serve any number
 * of connections.
 */
package com.valtarex.avworks.nmm.common;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.renderers.NameValue;
import com.valtarex.lib.net.MacAddress;
import com.valtarex.protocols.asmp.AsmpErrorStatus;
import com.valtarex.protocols.asmp.AsmpSnmpHelper;
import com.valtarex.protocols.asmp.AsmpSnmpResponse;
import com.valtarex.protocols.snmp.AsnObjectIdentifier;
import com.valtarex.protocols.snmp.ExceptionBadEnumValue;
import com.valtarex.protocols.snmp.ExceptionUnknownMibName;
import com.valtarex.protocols.snmp.Mib;
import com.valtarex.protocols.snmp.SnmpRequest;
import com.valtarex.protocols.snmp.SnmpSessionInfo;
import com.valtarex.protocols.snmp.ThreadSnmpService;
import com.valtarex.protocols.snmp.VarBind;
import com.valtarex.protocols.snmp.VarBindList;

import java.util.Vector;

/**
 * Reads and writes the SNMP variables of an appliance, either over its ASMP session
 * (AsmpConnection) or directly over SNMP (ThreadSnmpService), and hands the values back
 * as value objects (SnmpValueObject).
 */
public class SnmpHelper
{
    /**
     * Trace context used when a direct SNMP request gets no response.
     */
    protected static final String m_traceContext = "SnmpHelper";

    // SNMP PDU types
    protected static final int GET_REQUEST = 160;
    protected static final int GET_NEXT_REQUEST = 161;

    // MIB-II ifPhysAddress column, walked to find the appliance's MAC address
    protected static final String IF_PHYS_ADDRESS = "mib-2.interfaces.ifTable.ifEntry.ifPhysAddress";

    public SnmpHelper()
    {
    }

    /**
     * Gets the named variables in one request.
     * @return one value object per name, in the order of the names
     */
    public InterfaceValueObject[] getMibValues(AsmpConnection connection, Object names[])
        throws Exception
    {
        // checkResponse throws before conversion, so a reply with an error status or without a
        // varbind list never reaches createValueObjects.
        AsmpSnmpResponse response = AsmpSnmpHelper.get(createVarBindList(names),
                connection.getAsmpSession());
        checkResponse(response);
        return createValueObjects(response.getVarBindList());
    }

    /**
     * Gets the named variables of one instance: ".instance" is added to each name.
     */
    public InterfaceValueObject[] getMibValues(AsmpConnection connection, Object names[],
            String instance) throws Exception
    {
        // Example: names {"sysName"} with instance "0" are sent as {"sysName.0"}; a null or empty
        // instance sends the names unchanged.
        return getMibValues(connection, instanceNames(names, instance));
    }

    /**
     * Gets the variables that follow the named ones (SNMP get-next).
     */
    public SnmpValueObject[] getNextMibValues(AsmpConnection connection, Object names[])
        throws Exception
    {
        AsmpSnmpResponse response = AsmpSnmpHelper.getNext(createVarBindList(names),
                connection.getAsmpSession());
        checkResponse(response);
        return createValueObjects(response.getVarBindList());
    }

    /**
     * Reads the named table columns row by row.
     * @return [row][column], the columns in the order of the names
     */
    public InterfaceValueObject[][] getMibTableValues(AsmpConnection connection, Object names[])
        throws Exception
    {
        // The column OIDs are resolved once, so each reply's first varbind can be tested for still
        // being in the first column.
        AsnObjectIdentifier columnOids[] = new AsnObjectIdentifier[names.length];
        // Starts as the column names and is replaced after each row by the names just returned,
        // which moves the walk one row per request.
        Object nextNames[] = new Object[names.length];

        for (int i = 0; i < names.length; i++)
        {
            columnOids[i] = Mib.NameToOid(names[i].toString());
            nextNames[i] = names[i];
        }

        Vector rows = new Vector();

        while (true)
        {
            // All columns go out in a single get-next, so one request yields one row.
            AsmpSnmpResponse response = AsmpSnmpHelper.getNext(createVarBindList(nextNames),
                    connection.getAsmpSession());

            // noSuchName: the walk ran past the end of the MIB
            if (response.getErrorStatus() == AsmpErrorStatus.NOSUCHNAME)
            {
                // This is tested before checkResponse, so an end-of-MIB reply ends the walk with
                // the rows gathered so far instead of throwing.
                break;
            }

            checkResponse(response);

            SnmpValueObject row[] = createValueObjects(response.getVarBindList());

            // Only the first column is tested; a reply with a different varbind count also ends
            // the walk, but later columns are not checked separately.
            if (row.length != names.length
                || !isInColumn(row[0].getVarBind(), columnOids[0]))
            {
                break;
            }

            rows.addElement(row);

            for (int i = 0; i < row.length; i++)
            {
                // The full instance names of this row become the starting points of the next
                // get-next.
                nextNames[i] = row[i].getVarBind().getName();
            }
        }

        // Rows keep walk order; a walk that ends at once gives a zero-length table.
        InterfaceValueObject table[][] = new InterfaceValueObject[rows.size()][];
        rows.copyInto(table);
        return table;
    }

    /**
     * Sets the named variables to the given values (Integer, NameValue, String, byte[], Long).
     */
    public void setMibValues(AsmpConnection connection, Object names[], Object values[])
        throws Exception
    {
        VarBindList vbl = new VarBindList();

        for (int i = 0; i < names.length; i++)
        {
            // Names and values are paired by index, so values needs at least as many entries as
            // names.
            VarBind vb = new VarBind(names[i].toString());
            setVarBindValue(vb, values[i]);
            vbl.addVarBind(vb);
        }

        // All varbinds go in one set request, and checkResponse throws on any error status.
        checkResponse(AsmpSnmpHelper.set(vbl, connection.getAsmpSession()));
    }

    /**
     * Writes value objects read before (and changed with setValue) back to the appliance.
     */
    public void setMibValues(AsmpConnection connection, InterfaceValueObject values[])
        throws Exception
    {
        VarBindList vbl = new VarBindList();

        for (int i = 0; i < values.length; i++)
        {
            // The cast needs SnmpValueObjects, such as those returned by the get methods, because
            // their varbinds are sent as they are; any other implementation throws
            // ClassCastException.
            vbl.addVarBind(((SnmpValueObject) values[i]).getVarBind());
        }

        checkResponse(AsmpSnmpHelper.set(vbl, connection.getAsmpSession()));
    }

    /**
     * Gets the named variables (of one instance, see above) from an SNMP agent.
     */
    public InterfaceValueObject[] getMibValues(ThreadSnmpService service,
            SnmpSessionInfo sessionInfo, Object names[], String instance) throws Exception
    {
        // request throws on any failure, so conversion only sees a successful reply.
        return createValueObjects(request(service, sessionInfo,
                createVarBindList(instanceNames(names, instance)), GET_REQUEST, m_traceContext));
    }

    /**
     * Walks the agent's ifPhysAddress column and returns the first valid MAC address,
     * or null when the agent has none.
     */
    public MacAddress getMacAddress(ThreadSnmpService service, SnmpSessionInfo sessionInfo)
        throws Exception
    {
        AsnObjectIdentifier columnOid = Mib.NameToOid(IF_PHYS_ADDRESS);
        Object names[] = { IF_PHYS_ADDRESS };

        while (true)
        {
            // The first request starts at the column itself, so its reply is the first row; later
            // requests start at the last row's name.
            VarBindList vbl = request(service, sessionInfo, createVarBindList(names),
                    GET_NEXT_REQUEST, m_traceContext);
            VarBind vb = vbl.varbindAt(0);

            if (!isInColumn(vb, columnOid))
            {
                // Leaving the column means every row was seen without a valid address.
                return null;
            }

            byte bytes[] = vb.getOctetStringValue();

            if (MacAddress.isValid(bytes))
            {
                // Rows whose bytes MacAddress.isValid rejects are skipped, and the walk continues
                // from that row's name.
                return new MacAddress(bytes);
            }

            names[0] = vb.getName();
        }
    }

    protected VarBindList request(ThreadSnmpService service, SnmpSessionInfo sessionInfo,
            VarBindList vbl, int type, String context) throws Exception
    {
        // Address, community, timeout and retries come from the session info; the PDU type comes
        // from the caller (GET_REQUEST 160 or GET_NEXT_REQUEST 161).
        SnmpRequest request = new SnmpRequest(vbl, sessionInfo.getAddress(),
                sessionInfo.getCommunity(), type, sessionInfo.getTimeout(),
                sessionInfo.getRetries());

        // A failed send or a missing response is logged and thrown with whatever error status and
        // index the request holds.
        if (!service.request(request) || !request.isResponseAvailable())
        {
            Trace.logError(context, "SNMP request to " + sessionInfo.getAddress()
                    + " failed, status " + request.getErrorStatus());
            throw new ExceptionSnmpRequestFailed(request.getErrorStatus(),
                    request.getErrorIndex());
        }

        // A response arrived but carries a nonzero SNMP error status; it is thrown without
        // logging.
        if (request.getErrorStatus() != 0)
        {
            throw new ExceptionSnmpRequestFailed(request.getErrorStatus(),
                    request.getErrorIndex());
        }

        return request.getVarBindList();
    }

    protected static Object[] instanceNames(Object names[], String instance)
    {
        if (instance == null || instance.length() == 0)
        {
            // The caller's own array comes back here, not a copy.
            return names;
        }

        Object instanceNames[] = new Object[names.length];

        for (int i = 0; i < names.length; i++)
        {
            // Example: "ifDescr" with instance "3" gives "ifDescr.3".
            instanceNames[i] = names[i] + "." + instance;
        }

        return instanceNames;
    }

    protected static VarBindList createVarBindList(Object names[]) throws Exception
    {
        VarBindList vbl = new VarBindList();

        for (int i = 0; i < names.length; i++)
        {
            // Varbinds carry a name only, with no value, as get and get-next need.
            vbl.addVarBind(new VarBind(names[i].toString()));
        }

        return vbl;
    }

    /**
     * Throws for a failed request: SNMP errors (status below 256) as ExceptionSnmpRequestFailed,
     * ASMP errors as ExceptionAsmpRequestFailed.
     */
    protected static void checkResponse(AsmpSnmpResponse response)
        throws ExceptionAsmpRequestFailed
    {
        int status = response.getErrorStatus();

        // Success needs both NOERROR and a varbind list.
        if (status == AsmpErrorStatus.NOERROR && response.getVarBindList() != null)
        {
            return;
        }

        // Example: a nonzero status below INVALID_REQUEST throws ExceptionSnmpRequestFailed with
        // the reply's error index; INVALID_REQUEST or above throws ExceptionAsmpRequestFailed.
        if (status != AsmpErrorStatus.NOERROR && status < AsmpErrorStatus.INVALID_REQUEST)
        {
            throw new ExceptionSnmpRequestFailed(status, response.getErrorIndex());
        }

        // NOERROR with a null varbind list is reported as BAD_REPLY, so callers never receive a
        // success with nothing to convert.
        throw new ExceptionAsmpRequestFailed(status == AsmpErrorStatus.NOERROR
                ? AsmpErrorStatus.BAD_REPLY : status);
    }

    protected static boolean isInColumn(VarBind vb, AsnObjectIdentifier columnOid)
        throws Exception
    {
        // The trailing dot keeps sibling columns apart: for column 1.3.6.1.2.1.2.2.1.1, the name
        // 1.3.6.1.2.1.2.2.1.10.1 does not match, while 1.3.6.1.2.1.2.2.1.1.1 does.
        String column = columnOid.getStringValue() + ".";
        return vb.getOidName().getStringValue().startsWith(column);
    }

    protected static SnmpValueObject[] createValueObjects(VarBindList vbl) throws Exception
    {
        // One value object per varbind, in reply order.
        SnmpValueObject values[] = new SnmpValueObject[vbl.size()];

        for (int i = 0; i < values.length; i++)
        {
            values[i] = createValueObject(vbl.varbindAt(i));
        }

        return values;
    }

    /**
     * INTEGER -> Integer (NameValue when MibEnum knows the object), OCTET STRING, OID and
     * IpAddress -> String, Counter/Gauge/TimeTicks -> Long, NULL -> "".
     */
    protected static SnmpValueObject createValueObject(VarBind vb) throws Exception
    {
        // The cases are ASN.1/SNMP type tags: 2 INTEGER, 65 Counter, 66 Gauge, 67 TimeTicks; every
        // other syntax goes through getStringValue.
        switch (vb.getSyntax())
        {
            case 2:
                Integer value = Integer.valueOf(vb.getIntegerValue());

                try
                {
                    // An object MibEnum does not know, or a value outside its list, falls back to
                    // a plain Integer through the two catches below.
                    String name = MibEnum.getEnumForValue(vb.getName(), value.intValue());
                    SnmpValueObject enumObject = new SnmpValueObject(vb,
                            new NameValue(name, value));
                    enumObject.setIsEnum(true);
                    return enumObject;
                }
                catch (ExceptionUnknownMibName e)
                {
                    return new SnmpValueObject(vb, value);
                }
                catch (ExceptionBadEnumValue e)
                {
                    return new SnmpValueObject(vb, value);
                }

            case 65:
            case 66:
            case 67:
                // These types are unsigned 32-bit, so they are held in a Long and values above
                // Integer.MAX_VALUE stay positive.
                return new SnmpValueObject(vb, Long.valueOf(vb.getUnsignedValue()));

            default:
                return new SnmpValueObject(vb, vb.getStringValue());
        }
    }

    protected static void setVarBindValue(VarBind vb, Object value) throws Exception
    {
        if (value instanceof NameValue)
        {
            // A NameValue, such as one built for an enum above, is unwrapped so its number is
            // written.
            value = ((NameValue) value).getValue();
        }

        if (value instanceof Integer)
        {
            vb.setIntegerValue(((Integer) value).intValue());
        }
        else if (value instanceof Long)
        {
            // Every Long is written with syntax 66 (Gauge).
            vb.setUnsignedValue(((Long) value).longValue(), 66);
        }
        else if (value instanceof byte[])
        {
            vb.setOctetStringValue((byte[]) value);
        }
        else
        {
            // Any other type is written as its toString text; a null value throws
            // NullPointerException here.
            vb.setStringValue(value.toString());
        }
    }
}
