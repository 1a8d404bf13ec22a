/*
 * Collects OID/value pairs for one SNMP set request and sends them to an appliance together.
 * Entries are kept in insertion order with at most one entry per OID, because add overwrites the
 * value of an existing OID instead of appending. sendSetRequest turns the list into parallel OID
 * and value arrays and issues a single set on the appliance connection. It then asks the appliance
 * to update each field. A failed set is rethrown as a BadFieldValueException naming the field at
 * the reported error index.
 */
package com.valtarex.avworks.nmm.common.model;

import com.valtarex.avworks.nmm.common.Appliance;
import com.valtarex.avworks.nmm.common.BadFieldValueException;
import com.valtarex.avworks.nmm.common.ExceptionSnmpRequestFailed;
import com.valtarex.lib.debug.Trace;

import java.util.ArrayList;

public class ApplianceRequest
{
    public static final String TRACE_CTXT = "ApplianceRequest";

    /**
     * One pending write: the OID to set, the appliance field it came from, and the value to send.
     */
    class SetEntry
    {
        String m_oid;
        String m_fieldName;
        Object m_value;

        public SetEntry(
            String anFieldName,
            String anOid,
            Object aValue)
        {
            m_oid = anOid;
            m_fieldName = anFieldName;
            m_value = aValue;
        }
    }
    /**
     * SetEntry objects in the order they were added. This order fixes the array positions that are
     * sent, and so decides how an error index maps back to a field.
     */
    private ArrayList m_entryList = new ArrayList();

    public void add(
        String aFieldName,
        String anOid,
        Object aValue)
        throws Exception
    {
        SetEntry entry;
        int nIndex = indexOfOid(anOid);
        if (nIndex != -1)
        {
            entry = (SetEntry) m_entryList.get(nIndex);
            // A repeated OID keeps its first field name. An equal value leaves the entry
            // unchanged; a different value is logged and replaces the old one.
            if (entry.m_value.equals(aValue) == false)
            {
                Trace.logError(TRACE_CTXT, "Different second value for OID in the same request.  " + "OID(" + anOid + "), old value(" + entry.m_value + "), " + "new value (" + aValue + ").");
                entry.m_value = aValue;
            }
        }
        else
        {
            entry = new SetEntry(aFieldName, anOid, aValue);
            m_entryList.add(entry);
        }

    }

    public void remove(String anOid)
    {
        int nIndex = indexOfOid(anOid);
        if (nIndex != -1)
            m_entryList.remove(nIndex);
    }

    // Index of the entry with the given OID, or -1 if there is none.
    private int indexOfOid(String anOid)
    {
        for (int i = 0; i < m_entryList.size(); i++)
        {
            String strOid = ((SetEntry) m_entryList.get(i)).m_oid;
            if ((anOid == null) ? (strOid == null) : anOid.equals(strOid))
                return i;
        }
        return -1;
    }

    public void sendSetRequest(Appliance appliance) throws BadFieldValueException, ExceptionSnmpRequestFailed, Exception
    {
        try
        {
            Object[] oids = new Object[m_entryList.size()];
            Object[] values = new Object[m_entryList.size()];
            SetEntry entry;

            for(int i = 0; i < oids.length; i++)
            {
                entry = (SetEntry) m_entryList.get(i);
                oids[i] = entry.m_oid;
                values[i] = entry.m_value;
            }
            appliance.set(appliance.getAsmpConnection(), oids, values);
            // updateValue is reached only after set returns without throwing, and it runs for each
            // entry in list order.
            for(int i = 0; i < m_entryList.size(); i++)
            {
                appliance.updateValue(((SetEntry) m_entryList.get(i)).m_fieldName);
            }
        }
        catch (ExceptionSnmpRequestFailed e)
        {
            String strFieldName = null;
            // The error index is read as a position in the entry list. With entries for fields A
            // and B, index 1 names B, while -1 or an index past the end leaves the field name
            // null.
            if ((e.getErrorIndex() != -1) && (e.getErrorIndex() < m_entryList.size()))
                strFieldName = ((SetEntry) m_entryList.get(e.getErrorIndex())).m_fieldName;
            throw new BadFieldValueException(strFieldName, e);
        }
    }
}
