package com.valtarex.avworks.nmm.common.model;

import com.valtarex.avworks.nmm.common.Appliance;
import com.valtarex.avworks.nmm.common.BadFieldValueException;
import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.JPanelAmpPanel;
import com.valtarex.lib.debug.Trace;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Class that implements general feature support containing helper methods.
 */
public class DefaultFeatureSupport implements com.valtarex.avworks.nmm.common.model.FeatureSupport {
	protected HashMap constants = new HashMap();
	protected Appliance appliance;
	protected boolean initialized = false;
	protected HashMap fieldsByName = new HashMap(); // fieldName is key
	protected ArrayList entries = new ArrayList();
	public static boolean flowFlag;
	
	public DefaultFeatureSupport(Appliance appliance) {
		this.appliance = appliance;
	}
    
    /**
     * Adds this row to the internal data structure. Call add from a derived
     * class from its constructor, and repeat for each row in the input data
     * structure.
     *
     * @param oid        Object identifier
     * @param key        Unique field key for parms
     * @param resourceKey   Resource key
     * @param valueConverter How we store this parameter [constant]
     */
    protected void add(String oid, String key, String resourceKey, ValueConverter valueConverter) {
        // Define one row of object [parm] data
        Object arow[] = new Object[4];

        // Fill in the row.
        arow[0] = oid;
        arow[1] = key;
        arow[2] = resourceKey;
        arow[3] = valueConverter;

        // Add this to the array
        entries.add(arow);
        fieldsByName.put(key, arow);
    }
    
    /**
     * Load values from the appliance into our internal store.
     *
     * @exception com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed Snmp exception
     */
    @Override
    public void loadValues() throws ExceptionAsmpRequestFailed, Exception {
        initialized = false;

        // Now create and request the SNMP message

        ArrayList GetValues = new ArrayList();
        ArrayList oidPos = new ArrayList();

        for (int i = 0; i < entries.size(); i++) {
            Object row[] = (Object[])entries.get(i);
            if (row == null)
                continue;
            Object oid = row[0];
            if (oid != null) {
                GetValues.add(oid);
                oidPos.add(new Integer(i));
            }
        }

        Object[] oids = GetValues.toArray(new Object[GetValues.size()]);
        InterfaceValueObject[] ivt = appliance.getSnmpValues(oids);

        for (int j=0; j < ivt.length; j++) {
            Object value = ivt[j].getValue();
            Object row[] = (Object[])entries.get(((Integer)oidPos.get(j)).intValue());

            if (row[3] != null) {
                value = ((ValueConverter)row[3]).convertForReceive(row[1].toString(), value);
            }

            appliance.setValue(row[1], value);
        }

        // We have now assigned all SNMP returned values into the Appliance
        // object. Set this session to INITIALIZED.

        initialized = true;

        if (JPanelAmpPanel.flowFlag) {
            flowFlag = !flowFlag;
        }
    }
    /**
     * Load table values from the appliance into our internal store.
     * <p>This routine retrieves a table from the device and stores the
     * values in the appliance cache with the name followed by the row
     * index as the key.
     * <p>Each column name must be known to this feature; an unknown name
     * is reported as an exception.
     * @param oidTableNames An array of entity names. Should contain the root
     *        of each column.
     * @param names     An array of names for storing in the appliance. One
     *        name entry for each index of oidTableNames.
     * @return int Number of rows discovered.
     * @throws com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed SNMP
     *         error
     * @throws java.lang.Exception Internal error
     */
    protected int loadTableValues(String oidTableNames[], String names[])
            throws ExceptionAsmpRequestFailed, Exception {
        InterfaceValueObject ivt[][] = appliance.getSnmpTableValues(oidTableNames);

        // Now we loop through all the rows.

        for (int i = 0; i < ivt.length; i++) {
            for (int j=0; j<ivt[i].length; j++) {
                // Get the property
                Object value = ivt[i][j].getValue();
                Object arow[] = (Object[])fieldsByName.get(names[j]);

                if (arow == null)
                    throw new Exception(__STRING_DECODE_ARRAY__COMMON_DEFAULTFEATURESUPPORT[3] + names[j]);

                if (arow[3] != null) {
                    value = ((ValueConverter)arow[3]).convertForReceive(names[j], value);
                }

                appliance.setValue(names[j] + "" + i + "", value);
            }
        }

        return ivt.length;
    }

    /**
     * Load a single value from the appliance into our internal store.
     * <p>This routine retrieves a property from the device and stores the
     * value in the appliance cache with the fieldName as the key.
     * <p>The fieldName must be known to this feature; otherwise an
     * exception is thrown.
     * @param fieldName The field whose value we want to update.
     * @return Object The value that was stored.
     * @throws com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed SNMP
     *         error
     * @throws java.lang.Exception Internal error
     */
    protected Object loadValue(Object fieldName)
            throws ExceptionAsmpRequestFailed, Exception {
        for (int i = 0; i < entries.size(); i++) {
            Object arow[] = (Object[])entries.get(i);
            if (arow[1].equals(fieldName)) {
                // Create a one-row array of SNMP name
                Object oidS[] = new Object[1];
                oidS[0] = arow[0];

                InterfaceValueObject snmpo = appliance.getSnmpValues(oidS)[0];
                Object value = snmpo.getValue();

                if (arow[3] != null) {
                    value = ((ValueConverter)arow[3]).convertForReceive(arow[1].toString(), value);
                }

                appliance.setValue(arow[1], value);
                return value;
            }
        }

        throw new Exception(__STRING_DECODE_ARRAY__COMMON_DEFAULTFEATURESUPPORT[2] + fieldName);
    }

    /**
     * Clear all the modified values back to normal.
     */
    @Override
    public void clearModifications() {
        for (int i = 0; i < entries.size(); i++) {
            Object arow[] = (Object[])entries.get(i);

            appliance.clearAmpValue(arow[1]);
        }
    }

    /**
     * Validate and apply the values into the AMPrequest object.
     * This copies all parameters from this feature support into the AMP object.
     * <p>
     * Each value is passed through its value converter, if any, and string
     * values are trimmed before being added.
     * @param cmd The AMP request packet we plan to send.
     */
    @Override
    public boolean applyValues(ApplianceRequest cmd)
    throws BadFieldValueException, Exception {
        Object value;

        for (int i = 0; i < this.entries.size(); i++) {
            Object arow[] = (Object[])this.entries.get(i);
            value = appliance.getValue(arow[1]);
            if (value == null)
                continue;

            if (arow[3] != null) {
                value = ((ValueConverter)arow[3]).convertForSend(arow[0].toString(), value);
            }

            if (value instanceof String)
                value = ((String)value).trim();

            cmd.add((String)arow[1], (String)arow[0], value);
        }

        return true;
    }

    /**
     * Add this field, if we have an updated value for it, into the request.
     * <p>This routine is identical to <code>applyValues</code> except it applies
     * to only one value.
     * @param cmd The AMP request packet we plan to send.
     * @return Always true.
     * @exception java.lang.Exception Internal error
     */
    public boolean addToRequest(ApplianceRequest cmd, String key)
            throws Exception {
        Object arow[] = (Object [])fieldsByName.get(key);
        if (arow == null) {
            Trace.logError(__STRING_DECODE_ARRAY__COMMON_DEFAULTFEATURESUPPORT[0], __STRING_DECODE_ARRAY__COMMON_DEFAULTFEATURESUPPORT[1] + key);
            return true;
        }

        // For better error reporting; grab the field and convert types at this point
        // so any conversion type errors will be reported and traced.
        Object value = appliance.getValue(arow[1]);
        if (value == null)
            return true;

        ValueConverter vc = (ValueConverter)arow[3];
        if (vc != null)
            value = vc.convertForSend(arow[0].toString(), value);

        if (value instanceof String)
            value = ((String)value).trim();

        cmd.add((String)arow[1], (String)arow[0], value);
        return true;
    }

    /**
     * Get one of the constants that is referenced by name.
     *
     * @param name  Field name
     * @return Object Value for constant, if any
     */
    @Override
    public Object getConstant(String name) {
        return constants.get(name);
    }
    @Override
    public String getFieldResourceKey(Object key) {
        Object arow[] = (Object [])fieldsByName.get(key);
        if (arow == null)
            return null;
        
        return ((String)arow[2]);
    }          
    @Override
    public boolean getIsInitialized() {
        return this.initialized;
    }

    private static final String[] __STRING_DECODE_ARRAY__COMMON_DEFAULTFEATURESUPPORT;
    static {
        {
            String[] decoded = new String[4];
            java.lang.String which = "";
            int state = -1;
            while(true) {
                char[] chars = which.toCharArray();
                int length = chars.length;
                for (int pos = 0; length > pos; pos++) {
                    int key;
                    switch (pos % 5) {
                        case 0:
                            key = 87;
                            break;
                        case 1:
                            key = 103;
                            break;
                        case 2:
                            key = 19;
                            break;
                        case 3:
                            key = 42;
                            break;
                        default:
                            key = 108;
                            break;
                    }
                    chars[pos] = (char) (chars[pos] ^ key);
                }
                java.lang.String text = (new java.lang.String(chars)).intern();
                switch (state) {
                    case -1:
                            decoded[0] = text;
                            which = "";
                            state = 0;
                        continue;
                    case 0:
                            decoded[1] = text;
                            which = "";
                            state = 1;
                        continue;
                    case 1:
                            decoded[2] = text;
                            which = "";
                            state = 2;
                        continue;
                    case 2:
                            decoded[3] = text;
                        break;
                }
                break;
            }
            __STRING_DECODE_ARRAY__COMMON_DEFAULTFEATURESUPPORT = decoded;
        }
    }
}
