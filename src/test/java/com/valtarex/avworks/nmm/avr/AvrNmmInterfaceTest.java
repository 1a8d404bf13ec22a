package com.valtarex.avworks.nmm.avr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valtarex.avworks.services.ActionItem;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.CachedCredentials;
import com.valtarex.protocols.asmp.AsmpConnectionPool;
import com.valtarex.protocols.snmp.Mib;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import stubs.appliance.AsmpServer;

/**
 * The AVR plug-in as NmmDb loads it and the main window's task buttons use it: initialize, the
 * action items of a device, and the viewer arguments of its Connect action for an appliance,
 * read from the appliance stand-in's server table (127.0.0.1:22012).
 */
@Timeout(60)
class AvrNmmInterfaceTest
{
    @Test
    void initializeRegistersTheDsMibAndDevicesGetConnectOnly() throws Exception
    {
        AvrNmmInterface nmm = new AvrNmmInterface(1, null);
        nmm.initialize();
        assertEquals("1.3.6.1.4.1.10418.1.1.11.1.0",
            Mib.NameToOid("valtarex.ds.dsManagement.dsUser.dsUserLockoutDuration.0").toString());

        ActionItem[] items = nmm.getActionItems(new int[] { 5 }, "Device");
        assertEquals(1, items.length);
        assertEquals(AvrNmmInterface.CONNECT_ACTION, items[0].getActionID());
        assertThrows(ExceptionRequestFailed.class, () -> nmm.getActionItems(5, "Rack"));
    }

    @Test
    void connectBuildsOneViewerPathPerServerOfTheAppliance() throws Exception
    {
        System.setProperty("ThreadAsmpSession.PORT", "22012");
        AsmpServer server = new AsmpServer(22012);
        server.addUser("admin", "secret");
        server.start();
        try
        {
            AvrNmmInterface nmm = new AvrNmmInterface(1, null);
            nmm.initialize();
            CachedCredentials.setCredentials("admin", "secret");
            String[] args = nmm.createLaunchArguments(
                new ApplianceInfo(7, "rack1", "AVR", 0, "", "127.0.0.1", "", "", 1, true));

            assertEquals(8, args.length);
            assertTrue(args[0].startsWith("title=\"rack1 - "), args[0]);
            assertEquals("user=admin", args[1]);
            assertEquals("conn=AVSP-SSL", args[4]);
            assertTrue(args[6].contains("127.0.0.1") && args[6].contains("5201") && args[6].contains("server1"), args[6]);
            assertTrue(args[7].contains("5202") && args[7].contains("3") && args[7].contains("server2"), args[7]);
        }
        finally
        {
            // the next test's stand-in has the same address and user: hand it no session to this one
            AsmpConnectionPool.getInstance().clear();
            server.stop();
        }
    }
}
