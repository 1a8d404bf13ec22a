/*
 * Runs SnmpHelper's get, set and table walk over one ASMP session to a local AsmpServer on port
 * 17601, plus the error a set on a read-only object raises. start registers the MIB-II names,
 * seeds two ifTable rows (indexes 1 and 2) before starting the server, then opens the session.
 * Both tests use that session. stop closes it and clears the pool before stopping the server.
 */
package com.valtarex.avworks.nmm.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.valtarex.protocols.asmp.AsmpConnectionPool;
import com.valtarex.protocols.asmp.AsmpErrorStatus;
import com.valtarex.protocols.snmp.Mib;

import java.math.BigInteger;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import stubs.appliance.AsmpServer;

/** nmm.common.SnmpHelper over an ASMP session to the appliance stand-in on 127.0.0.1:17601. */
@Timeout(60)
class SnmpHelperTest {
    private static AsmpServer server;
    private static AsmpConnection connection;

    @BeforeAll
    static void start() throws Exception {
        // Set before openConnection so the session targets the server's port.
        System.setProperty("ThreadAsmpSession.PORT", "17601");
        // Without this registration the mib-2 names used below would not resolve into OIDs.
        Mib.register("com.valtarex.mibs.MibII");
        server = new AsmpServer(17601);
        server.addUser("admin", "secret");
        server.putString("1.3.6.1.2.1.2.2.1.2.1", "eth0", false);
        server.putString("1.3.6.1.2.1.2.2.1.2.2", "eth1", false);
        server.putValue("1.3.6.1.2.1.2.2.1.3.1", 2, BigInteger.valueOf(6).toByteArray(), false);
        server.putValue("1.3.6.1.2.1.2.2.1.3.2", 2, BigInteger.valueOf(24).toByteArray(), false);
        server.start();
        connection = new AsmpConnection();
        connection.openConnection("127.0.0.1", "admin", "secret");
    }

    @AfterAll
    static void stop() throws Exception {
        connection.closeAsmpSession();
        // the next test's stand-in has the same address and user: hand it no session to this one
        AsmpConnectionPool.getInstance().clear();
        server.stop();
    }

    @Test
    void readsWritesAndWalksOverAsmp() throws Exception {
        SnmpHelper helper = new SnmpHelper();
        // sysName and sysServices are not seeded; "appliance" and 72 are the values the server
        // reports on its own.
        InterfaceValueObject[] values = helper.getMibValues(connection, new Object[] {"mib-2.system.sysName.0", "mib-2.system.sysServices.0"});
        assertEquals("appliance", values[0].getString());
        assertEquals(72, values[1].getInteger().intValue());

        values[0].setValue("rack-9");
        // Only the changed object is sent. The check reads sysName.0 straight from the server by
        // its numeric OID.
        helper.setMibValues(connection, new InterfaceValueObject[] {values[0]});
        assertEquals("rack-9", server.getString("1.3.6.1.2.1.1.5.0"));

        // The walk returns one row per ifEntry index, with columns in the order asked, so table[1]
        // is index 2: eth1, type 24.
        InterfaceValueObject[][] table = helper.getMibTableValues(connection, new Object[] {"mib-2.interfaces.ifTable.ifEntry.ifDescr", "mib-2.interfaces.ifTable.ifEntry.ifType"});
        assertEquals(2, table.length);
        assertEquals("eth1", table[1][0].getString());
        assertEquals(24, table[1][1].getInteger().intValue());
    }

    @Test
    void setOfReadOnlyObjectFailsWithSnmpStatus() {
        ExceptionSnmpRequestFailed e = assertThrows(ExceptionSnmpRequestFailed.class,
                () -> new SnmpHelper().setMibValues(connection, new Object[] {"mib-2.system.sysDescr.0"}, new Object[] {"x"}));
        // With a single object in the set, error index 1 shows the index counts from 1.
        assertEquals(AsmpErrorStatus.READONLY, e.getErrorCode());
        assertEquals(1, e.getErrorIndex());
    }
}
