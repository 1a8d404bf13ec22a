package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.AsmpConnection;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.SnmpHelper;

/**
 * SnmpHelper of the AVR appliances, with the static shortcuts the AVR panels and tools use.
 */
public class AvrSnmpHelper extends SnmpHelper
{
    // Obfuscator flag; stays false in normal operation.
    public static boolean h;

    private static AvrSnmpHelper m_instance = new AvrSnmpHelper();

    public static AvrSnmpHelper getInstance()
    {
        return m_instance;
    }

    public static InterfaceValueObject[] getValues(AsmpConnection connection, Object names[])
        throws Exception
    {
        return m_instance.getMibValues(connection, names);
    }

    /**
     * @return [row][column], the columns in the order of the names
     */
    public static InterfaceValueObject[][] getTableValues(AsmpConnection connection,
            Object names[]) throws Exception
    {
        return m_instance.getMibTableValues(connection, names);
    }

    public static void set(AsmpConnection connection, Object names[], Object values[])
        throws Exception
    {
        m_instance.setMibValues(connection, names, values);
    }

    public static void setValues(AsmpConnection connection, InterfaceValueObject values[])
        throws Exception
    {
        m_instance.setMibValues(connection, values);
    }
}
