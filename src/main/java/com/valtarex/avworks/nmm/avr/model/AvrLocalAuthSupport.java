package com.valtarex.avworks.nmm.avr.model;

import com.valtarex.avworks.nmm.avr.AvrAppliance;
import com.valtarex.avworks.nmm.avr.AvrSnmpHelper;
import com.valtarex.avworks.nmm.common.Appliance;
import com.valtarex.avworks.nmm.common.BadFieldValueException;
import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.ExceptionSnmpRequestFailed;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.model.LocalAuthSupport;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Local authentication settings of an appliance, kept in its value cache under
 * LOCAL_METHOD_PRIORITY and LOCAL_METHOD_IS_ENABLED. The priority is the order column of row 1 of
 * the authentication table.
 */
public class AvrLocalAuthSupport implements LocalAuthSupport
{
    protected AvrAppliance appliance;
    protected boolean initialized;
    
    /**
     * Each row is {MIB id, cache field id, resource key}. An SNMP error index is mapped back to a
     * row, so the row order matters.
     */
    protected Object[][] table = 
    {
        {"valtarex.ds.dsManagement.dsServer.dsAuthenticationTable.dsAuthenticationTableEntry.dsAuthenticationTableOrder.1", "LOCAL_METHOD_PRIORITY", "_local_auth_field"},
    };

    protected HashMap resourceKeys = new HashMap();
    
    public AvrLocalAuthSupport(Appliance appliance)
    {
        this.appliance = (AvrAppliance) appliance;
        for (int i = 0; i < table.length; i++)
        {
            resourceKeys.put(table[i][1], table[i][2]);
        }
    }

    public void loadValues() throws ExceptionAsmpRequestFailed, Exception
    {
        // Without LDAP auth support, local authentication is always enabled
        if (appliance.isFeatureSupported("LDAPAuthenticationSupport"))
        {

            Object[] idList = new Object[table.length];

            for (int i = 0; i < idList.length; i++)
            {
                idList[i] = table[i][0];
                if (AvrSnmpSupport.stopAfterFirst) break;
            }

            // Values come back in request order, so values[i] belongs to table[i].
            InterfaceValueObject[] values = appliance.getSnmpValues(idList);
            for (int i = 0; i < idList.length; i++)
            {
                appliance.setValue(table[i][1], values[i].getValue());
                if (AvrSnmpSupport.stopAfterFirst) break;
            }

            // Set the value that determines whether this method is enabled.
            
            // The order is assumed to be a value greater than zero. Otherwise,
            // local authentication is disabled.
            
            appliance.setValue("LOCAL_METHOD_IS_ENABLED", new Boolean(getCachedPriority() > 0));
            if (AvrSnmpSupport.stopAfterFirst) appliance.setValue("LOCAL_METHOD_IS_ENABLED", Boolean.TRUE);
        }
        else
        {
            appliance.setValue("LOCAL_METHOD_IS_ENABLED", Boolean.TRUE);
        }

        // This is set only after the cache is filled, so getIsInitialized stays false if any fetch
        // above throws.
        initialized = true;
    }

    /**
     * Local authentication needs no license, and refresh is ignored.
     */
    public boolean isLicensed(boolean refresh)
        throws ExceptionInvalidArgument,
        ExceptionAsmpRequestFailed,
        ExceptionRequestFailed,
        Exception
    {
        return true;
    }

    public boolean isActive(boolean refresh) throws Exception
    {
        // Get it from cache if allowed.
        if (refresh == false)
        {
            Object isEnabled = appliance.getValue("LOCAL_METHOD_IS_ENABLED");
            if (isEnabled != null) return ((Boolean) isEnabled).booleanValue();
        }
        
        // Assume it is disabled if the mib is not supported in authentication table
        boolean result = false;

        // A MIB major version above 1, or 1.5 and later, qualifies. Older versions keep the
        // default of false.
        if ((appliance.getMibMajorVersion().intValue() > 1)
            || (appliance.getMibMajorVersion().intValue() == 1 && appliance.getMibMinorVersion().intValue() >= 5))
        {
            // Fetch both the index and the order columns
            Object[] idList =
                {
                    "valtarex.ds.dsManagement.dsServer.dsAuthenticationTable.dsAuthenticationTableEntry.dsAuthenticationTableIndex",
                    "valtarex.ds.dsManagement.dsServer.dsAuthenticationTable.dsAuthenticationTableEntry.dsAuthenticationTableOrder"
                };

            InterfaceValueObject[][] values = appliance.getSnmpTableValues(idList);
            // Only values[0][1] is read, so the result depends on that single cell.
            result = values[0][1].getInteger().intValue() > 0;    // An order greater than zero means enabled
        }
        
        // A refresh overwrites the cached flag, so getIsEnabled() then reports the appliance state
        // instead of an unsaved edit.
        appliance.setValue("LOCAL_METHOD_IS_ENABLED", new Boolean(result));
        
        return result;
    }

    /**
     * Collects a (MIB id, value) pair for a set. Fields with no cached value are left out. While
     * the method is disabled, the priority is forced to 0.
     */
    protected void addValueObject(ArrayList ids, ArrayList values, Object mibId, Object fieldId)
    {
        Object value = appliance.getValue(fieldId);
        
        // If the auth method is disabled, the priority number is zero.
        if (fieldId == "LOCAL_METHOD_PRIORITY")
            if (!getIsEnabled()) value = new Integer(0);
        
        if (value != null)
        {
            ids.add(mibId);
            values.add(value);
        }
    }
    
    /**
     * Only the priority is written, and the enabled flag is folded into it. Cached 0 with enabled
     * on writes 1, cached 3 with enabled off writes 0, and cached 3 with enabled on writes 3. Both
     * getters throw if loadValues has not filled the cache.
     */
    public boolean applyValues() throws Exception
    {
        // Take cached value. Set its priority to 1 if it is zero but the is enabled field is on.
        
        int newPriority = getCachedPriority();
        if (newPriority == 0 && getIsEnabled())
        {
            newPriority = 1;
        }
        
        // Set its priority to zero (disable) if the is enabled field is off.
        
        else if (newPriority != 0 && !getIsEnabled())
        {
            newPriority = 0;
        }
        
        // With a single id, a valid SNMP error index can only be 1, which maps to table[0].
        Object[] ids = {table[0][0]};
        Object[] values = {new Integer(newPriority)};
        
        try
        {
            AvrSnmpHelper.set(appliance.getAsmpConnection(), ids, values);
            return true;
        }
        
        catch (ExceptionSnmpRequestFailed sre)
        {
            Object fieldId = null;
            
            // SNMP error indexes are 1-based. -1 names no variable, so the field stays null.
            if (sre.getErrorIndex() != -1)
            {
                fieldId = table[sre.getErrorIndex() - 1][1];
            }
            
            throw new BadFieldValueException(fieldId, sre);
        }
    }
    
    public Object getConstant(String fieldId)
    {
        return null;
    }

    public String getFieldResourceKey(Object id)
    {
        // The constructor fills resourceKeys from the table, keyed by cache field id.
        return (String) resourceKeys.get(id);
    }

    /**
     * Get the priority (0 means disabled).
     * @param refresh <code>true</code> to retrieve the value from the appliance. Otherwise, return
     * the currently cached value.
     * @return the priority, or 1 if LDAP authentication is not supported.
     * @exception IOException if an I/O error occurs.
     * @exception Exception if an error occurs.
     */
    public int getPriority(boolean refresh) throws IOException, Exception
    {
        // Without LDAP support, this logs and returns 1 without contacting the appliance.
        if (!appliance.isFeatureSupported("LDAPAuthenticationSupport"))
        {
            Trace.logError("AVR local auth support", "getPriority called while LDAP support is not available.");
            return 1;
        }
        
        // Get it from cache if allowed.
        if (refresh == false)
        {
            Object priority = appliance.getValue("LOCAL_METHOD_PRIORITY");
            if (priority != null) return ((Integer) priority).intValue();
        }

        Object[] idList =
            {
                "valtarex.ds.dsManagement.dsServer.dsAuthenticationTable.dsAuthenticationTableEntry.dsAuthenticationTableOrder.1"
            };
            
        InterfaceValueObject[] result = appliance.getSnmpValues(idList);
        
        // The raw SNMP value is cached, while the return reads it as an integer. getCachedPriority
        // later casts the cached value to Integer.
        appliance.setValue("LOCAL_METHOD_PRIORITY", result[0].getValue());

        return result[0].getInteger().intValue();
    }

    public void clearModifications()
    {
        // Only the priority is dropped. The enabled flag stays cached.
        appliance.clearAmpValue("LOCAL_METHOD_PRIORITY");
    }

    public boolean getCachedIsLicensed()
    {
        return true;
    }

    /**
     * Unlike getPriority, this never contacts the appliance. It throws if the priority is not
     * cached yet.
     */
    public int getCachedPriority()
    {
        Object priority = appliance.getValue("LOCAL_METHOD_PRIORITY");
        if (priority == null) throw new RuntimeException("Call to getCachedPriority() before cached values loaded.");

        return ((Integer) priority).intValue();
    }

    public boolean getIsEnabled()
    {
        Object isEnabled = appliance.getValue("LOCAL_METHOD_IS_ENABLED");
        if (isEnabled == null) throw new RuntimeException("Call to getIsEnabled() before cached values loaded.");

        return ((Boolean) isEnabled).booleanValue();
    }

    public boolean getIsEnabled(boolean refresh) throws IOException, Exception
    {
        if (refresh == false)
        {
            Object isEnabled = appliance.getValue("LOCAL_METHOD_IS_ENABLED");
            if (isEnabled != null) return ((Boolean) isEnabled).booleanValue();
        }
        
        // With refresh false this may still return the cached priority. Without LDAP support it is
        // 1, so the method counts as enabled.
        int priority = getPriority(refresh);
        
        Boolean result = new Boolean(priority > 0);    // Priority greater than zero means enabled
        
        appliance.setValue("LOCAL_METHOD_IS_ENABLED", result);
        
        return result.booleanValue();
    }

    public boolean getIsInitialized()
    {
        return initialized;
    }
}
