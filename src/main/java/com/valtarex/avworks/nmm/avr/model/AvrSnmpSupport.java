/*
 * Reads and writes the appliance's system name over SNMP through a one-row table that pairs an OID
 * with a cache key and a resource key. loadValues fetches every listed OID in one request and
 * stores each value in the appliance cache under its key. applyValues gathers the cached values
 * back, sends them in one set call, and turns an SNMP failure into a BadFieldValueException naming
 * the cache key. The static stopAfterFirst flag, also read by AvrLocalAuthSupport, limits each
 * table loop to its first row.
 */
package com.valtarex.avworks.nmm.avr.model;

import com.valtarex.avworks.nmm.avr.AvrAppliance;
import com.valtarex.avworks.nmm.avr.AvrSnmpHelper;
import com.valtarex.avworks.nmm.common.Appliance;
import com.valtarex.avworks.nmm.common.BadFieldValueException;
import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.ExceptionSnmpRequestFailed;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.model.SnmpSupport;

import java.util.ArrayList;
import java.util.HashMap;

public class AvrSnmpSupport implements SnmpSupport
{
    protected AvrAppliance appliance;
    protected HashMap constants = new HashMap();
    protected boolean configured = false;
    protected boolean initialized;

    protected HashMap resourceKeys = new HashMap();

    /**
     * Columns are OID, appliance cache key and resource key, read as index 0, 1 and 2 of each row
     * by every loop below.
     */
    protected Object[][] table =
        {
            {
                "mib-2.system.sysName.0",
                "SNMP_SYS_NAME",
                "_sys_name_field"}
        };

    /**
     * Static, so it is shared by every instance and by AvrLocalAuthSupport; when true, each loop
     * over a table stops after its first row.
     */
    public static boolean stopAfterFirst;
    
    public AvrSnmpSupport(Appliance appliance)
    {
        this.appliance = (AvrAppliance) appliance;

        for (int i = 0; i < table.length; i++)
        {
            resourceKeys.put(table[i][1], table[i][2]);
            if (stopAfterFirst) break;
        }

        // When this condition holds, each new instance flips the shared flag, so two constructions
        // in a row restore its earlier value.
        if (AvrSnmpHelper.h) stopAfterFirst = !stopAfterFirst;
    }

    public void loadValues() throws ExceptionAsmpRequestFailed, Exception
    {
        Object[] idList = new Object[table.length];

        for (int i = 0; i < idList.length; i++)
        {
            idList[i] = table[i][0];
            if (stopAfterFirst) break;
        }

        // values comes back in the same order as idList, so values[i] belongs to table[i].
        InterfaceValueObject[] values = appliance.getSnmpValues(idList);
        for (int i = 0; i < idList.length; i++)
        {
            appliance.setValue(table[i][1], values[i].getValue());
            if (stopAfterFirst) break;
        }

        initialized = true;
    }

    protected void addValueObject(ArrayList ids, ArrayList values, Object mibId, Object fieldId)
    {
        Object value = appliance.getValue(fieldId);
        if (value != null)
        {
            ids.add(mibId);
            values.add(value);
        }
    }

    public boolean applyValues() throws Exception
    {
        ArrayList ids = new ArrayList();
        ArrayList values = new ArrayList();

        AvrAppliance appliance = this.appliance;

        for (int i = 0; i < table.length; i++)
        {
            addValueObject(ids, values, table[i][0], table[i][1]);
            if (stopAfterFirst) break;
        }

        try
        {
            Object[] idArray = ids.toArray();
            Object[] valueArray = values.toArray();

            AvrSnmpHelper.set(this.appliance.getAsmpConnection(), idArray, valueArray);

            return true;    // Return true to tell calling class that we have applied new settings
        }
        catch (ExceptionSnmpRequestFailed exception)
        {
            Object errorField = null;

            if (exception.getErrorIndex() != -1)
            {
                // SNMP error indexes count from 1 and -1 means none, so index 1 maps to table[0]
                // and yields SNMP_SYS_NAME.
                errorField = table[exception.getErrorIndex() - 1][1];
            }

            throw new BadFieldValueException(errorField, exception);
        }
    }

    public Object getConstant(String fieldId)
    {
        return constants.get(fieldId);
    }

    public String getFieldResourceKey(Object id)
    {
        return (String) resourceKeys.get(id);
    }

    public void clearModifications()
    {
    }

    public boolean getIsInitialized()
    {
        return initialized;
    }
}
