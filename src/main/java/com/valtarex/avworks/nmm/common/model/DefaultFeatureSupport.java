/*
 * Maps appliance fields to SNMP OIDs and moves their values between the appliance and set
 * requests. add registers each field as a four-slot array: OID, field name, warning resource key
 * and an optional ValueConverter. That array is kept both in registration order and keyed by field
 * name. The load methods fetch values through the appliance, pass them through convertForReceive
 * and store them with setValue. The apply methods read current values, pass them through
 * convertForSend, trim strings and add them to an ApplianceRequest, which the no-argument
 * applyValues then sends in one set.
 */
package com.valtarex.avworks.nmm.common.model;

import com.valtarex.avworks.nmm.common.Appliance;
import com.valtarex.avworks.nmm.common.BadFieldValueException;
import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.lib.debug.Trace;

import java.util.ArrayList;
import java.util.HashMap;

public class DefaultFeatureSupport implements FeatureSupport
{
    public static final String TRACE_CTXT = "DefaultFeatureSupport";
    
    /**
     * Constants returned by getConstant; a key with no mapping yields null.
     */
    protected HashMap m_constantsMap = new HashMap();
    protected Appliance m_appliance;
    /**
     * True only after loadValues has stored every fetched value. It is cleared at the start of
     * each load and stays false if the load throws.
     */
    protected boolean m_isLoaded = false;

    /**
     * Field name to entry array. A second add with the same field name replaces the mapping here,
     * while both entries stay in m_idList.
     */
    protected HashMap m_fieldKeyMapping = new HashMap();
    /**
     * Entry arrays in registration order; loadValues, loadValue, clearModifications and
     * applyValues walk this list.
     */
    protected ArrayList m_idList = new ArrayList();
    
    public DefaultFeatureSupport(Appliance anAppliance)
    {
        m_appliance = anAppliance;
    }

    protected void add(String anOID, String anApplianceFieldName, String aWarningResourceKey, ValueConverter aValueConverter)
    {
        Object[] entry = new Object[] {anOID, anApplianceFieldName, aWarningResourceKey, aValueConverter};
        m_idList.add(entry);
        m_fieldKeyMapping.put(anApplianceFieldName, entry);
    }
    
    /* (non-Javadoc)
     * @see com.valtarex.avworks.nmm.common.model.FeatureSupport#loadValues()
     */
    public void loadValues() throws ExceptionAsmpRequestFailed, Exception
    {
        m_isLoaded = false;
        ArrayList oidArray = new ArrayList();
        ArrayList applianceFieldIndexArray = new ArrayList();
        Object entry;
        Object fieldName;

        for(int i = 0; i < m_idList.size(); i++)
        {
            fieldName = null;
            entry = m_idList.get(i);
            if (entry != null)
            {
                // Slot 0 holds the OID despite the variable's name. Entries with a null OID are
                // skipped and not fetched.
                fieldName = ((Object[]) entry)[0];
                if (fieldName != null)
                {
                    oidArray.add(fieldName);
                    // Records the entry's position in m_idList so that each fetched value can be
                    // matched back to its entry even when skipped entries shift the positions.
                    applianceFieldIndexArray.add(new Integer(i));
                }
            }
        }

        Object insMap[] = oidArray.toArray(new Object[oidArray.size()]);
        Integer indexArray[] = (Integer[]) applianceFieldIndexArray.toArray(new Integer[applianceFieldIndexArray.size()]);
        
        // All OIDs are fetched in a single call, and the loop below takes value i as belonging to
        // the entry at indexArray[i].
        InterfaceValueObject valueArray[] = m_appliance.getSnmpValues(insMap);
        
        Object temp;
        Object[] entryFields;
        for(int i = 0; i < valueArray.length; i++)
        {
            temp = valueArray[i].getValue();
            
            entryFields = (Object[]) m_idList.get(indexArray[i]);
            if (entryFields[3] != null)
                temp = ((ValueConverter) entryFields[3]).convertForReceive(entryFields[1].toString(), temp);
            // Stored under the field name from slot 1, after conversion when a converter is
            // present.
            m_appliance.setValue(entryFields[1], temp);
        }
        m_isLoaded = true;
    }

    protected int loadTableValues(String[] anOIDArray, String[] anAppFieldNameArray) throws ExceptionAsmpRequestFailed, Exception
    {
        // Each row i of the result holds one value per OID, and column j is taken as the field
        // anAppFieldNameArray[j], so both arrays must list fields in the same order.
        InterfaceValueObject valueArray[][] = m_appliance.getSnmpTableValues(anOIDArray);
        Object temp;
        Object[] entry;
        for(int i = 0; i < valueArray.length; i++)
        {
            for(int j = 0; j < valueArray[i].length; j++)
            {
                temp = valueArray[i][j].getValue();
                entry = (Object[]) m_fieldKeyMapping.get(anAppFieldNameArray[j]);
                if (entry == null)
                    throw new Exception("Unrecognized field name: " + anAppFieldNameArray[j]);
                if (entry[3] != null)
                    temp = ((ValueConverter) entry[3]).convertForReceive(anAppFieldNameArray[j], temp);                
                // Each cell is stored under the field name with the row index appended, so column
                // "gain" in row 2 is stored as "gain[2]".
                m_appliance.setValue(anAppFieldNameArray[j] + "[" + i + "]", temp);
            }
        }
        // The row count, so callers learn how many indexed entries were stored per field.
        return valueArray.length;
    }
    
    protected Object loadValue(Object anAppFieldName) throws ExceptionAsmpRequestFailed, Exception
    {
        Object temp;
        Object[] entry;
        // Linear search by field name; the first matching entry wins, and only its OID is fetched.
        for(int i = 0; i < m_idList.size(); i++)
        {
            entry = (Object[]) m_idList.get(i);
            if (entry[1].equals(anAppFieldName))
            {
                Object[] fieldName = new Object[] {entry[0]};
                temp = m_appliance.getSnmpValues(fieldName)[0].getValue();
                if (entry[3] != null)
                    temp = ((ValueConverter) entry[3]).convertForReceive(entry[1].toString(), temp);
                m_appliance.setValue(entry[1], temp);
                return(temp);
            }
        }

        // Reached only when no registered entry has the given field name.
        throw new Exception("Field not defined: " + anAppFieldName);
    }
    
    /* (non-Javadoc)
     * @see com.valtarex.avworks.nmm.common.model.FeatureSupport#clearModifications()
     */
    public void clearModifications()
    {
        Object entryFields[];
        for(int i = 0; i < m_idList.size(); i++)
        {
            entryFields = (Object[]) m_idList.get(i);
            m_appliance.clearAmpValue(entryFields[1]);
        }
    }

    /* (non-Javadoc)
     * @see com.valtarex.avworks.nmm.common.model.FeatureSupport#applyValues(com.valtarex.avworks.nmm.common.model.ApplianceRequest)
     */
    public boolean applyValues(ApplianceRequest anAppRequest) throws BadFieldValueException, Exception
    {
        Object[] entryFields;
        Object temp;
        for(int i = 0; i < m_idList.size(); i++)
        {
            entryFields = (Object[]) m_idList.get(i);
            temp = m_appliance.getValue(entryFields[1]);
            // Fields whose current value is null are left out of the request.
            if (temp != null)
            {
                ValueConverter valueConverter = (ValueConverter) entryFields[3];
                if (valueConverter != null)
                    temp = valueConverter.convertForSend(entryFields[1].toString(), temp);
                if (temp instanceof String)
                    temp = ((String) temp).trim();
                // The request keeps one entry per OID, so a field already added under the same OID
                // has its value replaced.
                anAppRequest.add((String) entryFields[1], (String) entryFields[0], temp);              
            }
        }
        // Returns true whenever it returns; failures come out as exceptions from conversion or
        // from the request.
        return(true);
    }

    /**
     * Sends the values of all the fields to the appliance in one set request.
     */
    public boolean applyValues() throws Exception
    {
        ApplianceRequest request = new ApplianceRequest();
        applyValues(request);
        request.sendSetRequest(m_appliance);
        return(true);
    }

    public boolean addToRequest(ApplianceRequest anAppRequest, String anApplianceFieldName) throws Exception
    {
        Object[] entryFields = (Object[]) m_fieldKeyMapping.get(anApplianceFieldName);
        // An unknown field is only logged, and the method still returns true with nothing added.
        if (entryFields == null)
            Trace.logError(TRACE_CTXT, "No definition found for field " + anApplianceFieldName); 
        else
        {
            Object temp = m_appliance.getValue(entryFields[1]);
            if (temp != null)
            {
                ValueConverter valueConverter = (ValueConverter) entryFields[3];
                if (valueConverter != null)
                    temp = valueConverter.convertForSend(entryFields[1].toString(), temp);
                if (temp instanceof String)
                    temp = ((String) temp).trim();
                anAppRequest.add((String) entryFields[1], (String) entryFields[0], temp);              
            }
        }
        return(true);
    }
    
    /* (non-Javadoc)
     * @see com.valtarex.avworks.nmm.common.model.FeatureSupport#getConstant(java.lang.String)
     */
    public Object getConstant(String anApplianceConstant)
    {
        return(m_constantsMap.get(anApplianceConstant));
    }

    /* (non-Javadoc)
     * @see com.valtarex.avworks.nmm.common.model.FeatureSupport#getFieldResourceKey(java.lang.Object)
     */
    public String getFieldResourceKey(Object anApplianceFieldName)
    {
        Object[] entryFields = (Object[]) m_fieldKeyMapping.get(anApplianceFieldName);
        // Slot 2 holds the warning resource key; null is returned when the field was never
        // registered.
        return((entryFields == null) ? null : (String) entryFields[2]);
    }

    /* (non-Javadoc)
     * @see com.valtarex.avworks.nmm.common.model.FeatureSupport#getIsInitialized()
     */
    public boolean getIsInitialized()
    {
        return(m_isLoaded);
    }
}
