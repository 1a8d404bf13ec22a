package com.valtarex.protocols.asmp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valtarex.protocols.snmp.AsnNull;
import com.valtarex.protocols.snmp.AsnObjectIdentifier;
import com.valtarex.protocols.snmp.Mib;
import com.valtarex.protocols.snmp.VarBind;

import java.io.IOException;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import stubs.appliance.AsmpServer;

/** Sessions from AsmpConnectionPool against the ASMP stand-in on 127.0.0.1:13211. */
@Timeout(60)
class AsmpConnectionPoolTest {
    /**
     * sysName.0.
     */
    private static final int[] SYS_NAME = {1, 3, 6, 1, 2, 1, 1, 5, 0};
    private static AsmpServer server;

    @BeforeAll
    static void startStandIn() throws Exception {
        System.setProperty("ThreadAsmpSession.PORT", "13211");
        Mib.register("com.valtarex.mibs.MibII");
        server = new AsmpServer(13211);
        server.addUser("admin", "secret");
        server.start();
    }

    @AfterAll
    static void stopStandIn() {
        server.stop();
    }

    @Test
    void wrongPasswordIsRefusedWithUnknownUserStatus() {
        IOException e = assertThrows(IOException.class,
                () -> AsmpConnectionPool.getInstance().borrowObject(new AsmpKey("127.0.0.1", "admin", "nope")));
        assertTrue(e.getMessage().contains("[" + AsmpErrorStatus.UNKNOWN_USER_PASSWORD + "]"), e.getMessage());
    }

    @Test
    void requestOnDroppedSessionReportsTimeout() throws Exception {
        ThreadAsmpSession session = (ThreadAsmpSession) AnonymousAsmpConnectionPool.getInstance().borrowObject("127.0.0.1");
        session.stopThread();
        // A NULL value, as a get request carries.
        AsmpSnmpResponse r = AsmpSnmpHelper.get(new VarBind(new AsnObjectIdentifier(SYS_NAME), new AsnNull()), session);
        assertEquals(AsmpErrorStatus.REQUEST_TIMEOUT, r.getErrorStatus());
        assertTrue(r.hasError());
        // Invalidating removes the stopped session from the pool, so no later borrower receives
        // it.
        AnonymousAsmpConnectionPool.getInstance().invalidateObject("127.0.0.1", session);
    }
}
