package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.AsmpConnection;
import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.SnmpHelper;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNotSupported;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.exceptions.ExceptionUserCancelled;
import com.valtarex.protocols.snmp.Mib;
import com.valtarex.protocols.asmp.ThreadAsmpSession;

import java.io.IOException;
import java.io.InputStream;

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

    /**
     * Writes a file to the appliance over the ASMP session (file type 0: the code names no
     * other type).
     */
    public static void sendFile(ThreadAsmpSession session, InputStream in, long size, String fileName)
        throws IOException, ExceptionAsmpRequestFailed, ExceptionRequestFailed, ExceptionUserCancelled
    {
        int status = session.writeFile(fileName, in, (int) size, 0);

        if (status != 0)
        {
            throw new ExceptionAsmpRequestFailed(status);
        }
    }

    /**
     * Registers the MIBs whose object names the AVR pages use (MIB-II and the DS MIB).
     */
    public static void initialize()
    {
        try
        {
            Mib.register("com.valtarex.mibs.MibII");
            Mib.register("com.valtarex.mibs.MibValtarexDs");
        }
        catch (ClassNotFoundException e)
        {
            Trace.logError("AvrSnmpHelper", "MIB not found", e);
        }
    }

    /**
     * The appliance's server table (DS MIB dsServerTable): index, RIP ID, switch channel and
     * server name of each row; a server behind a cascade switch has a channel above 0.
     */
    public static AvrServerInfo[] getServerInfo(AsmpConnection connection) throws Exception
    {
        InterfaceValueObject[][] rows = getTableValues(connection, new Object[]
            {
                "valtarex.ds.dsManagement.dsServer.dsServerTable.dsServerTableEntry.dsServerTableIndex",
                "valtarex.ds.dsManagement.dsServer.dsServerTable.dsServerTableEntry.dsServerTableRipId",
                "valtarex.ds.dsManagement.dsServer.dsServerTable.dsServerTableEntry.dsServerTableSwitchChannel",
                "valtarex.ds.dsManagement.dsServer.dsServerTable.dsServerTableEntry.dsServerTableServerName"
            });

        AvrServerInfo[] servers = new AvrServerInfo[rows.length];

        for (int i = 0; i < rows.length; i++)
        {
            int channel = rows[i][2].getInteger().intValue();
            servers[i] = new AvrServerInfo(rows[i][0].getInteger().intValue(), rows[i][1].getString(),
                channel, rows[i][3].getString(), channel > 0);
        }

        return servers;
    }

    /**
     * The appliance's RIP table. Its objects are named nowhere in the code (hidden strings), so
     * callers fall back to reading it over AIDP.
     */
    public static AvrRipInfo[] getRipInfo(AsmpConnection connection) throws Exception
    {
        throw new ExceptionNotSupported();
    }
}
