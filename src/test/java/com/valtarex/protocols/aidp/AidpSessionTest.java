package com.valtarex.protocols.aidp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.valtarex.avworks.nmm.common.AidpHelper;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.net.MacAddress;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.appliance.AidpServer;

/** AIDP client against the appliance stand-in's responder on 127.0.0.1:17700. */
class AidpSessionTest
{
    static AidpServer server;
    static final byte[] MAC = {0x00, 0x10, 0x18, 0x01, 0x02, 0x03};

    @BeforeAll
    static void start() throws Exception
    {
        // Set before any AidpSession is created in this class.
        System.setProperty("AidpSession.PORT", "17700");
        System.setProperty("AidpSession.TIMEOUT", "700");
        server = new AidpServer(17700);
        server.setModel(7);
        server.setMacAddress(MAC);
        server.start();
    }

    @AfterAll
    static void stop()
    {
        server.stop();
    }

    @Test
    void discoverConfigureAndReadName() throws Exception
    {
        long lo = new IpAddress("127.0.0.1").getLong();
        AidpDiscoverInfo[] found = new AidpSession(lo, lo).discover();
        assertEquals(1, found.length);
        assertEquals(7, found[0].getModel());
        assertArrayEquals(MAC, found[0].getMacAddress().getBytes());

        AidpDiscoverInfo wanted = new AidpDiscoverInfo(0, found[0].getMacAddress(), new IpAddress("10.1.2.3"),
                new IpAddress("10.1.2.1"), new IpAddress("255.255.255.0"));
        AidpSession session = new AidpSession(lo, lo);
        assertEquals(0, session.testIpConfiguration(1, wanted));
        assertArrayEquals(new byte[4], server.getAddress());          // a test changes nothing
        assertEquals(0, session.setIpConfiguration(wanted));
        // A fresh session sees the address that setIpConfiguration wrote.
        assertEquals("10.1.2.3", new AidpSession(lo, lo).discover()[0].getIpAddress().getString());

        assertEquals("unconfigured", AidpHelper.getStringSnmpAttribute("127.0.0.1", "1.3.6.1.2.1.1.5.0", "none"));
        assertEquals("none", AidpHelper.getStringSnmpAttribute("127.0.0.1", "1.3.6.1.2.1.1.99.0", "none"));
    }

    @Test
    void onlyTheApplianceWithTheMacAnswersAndBadAddressesAreRefused() throws Exception
    {
        AidpSession session = new AidpSession(java.net.InetAddress.getLoopbackAddress());
        AidpDiscoverInfo other = new AidpDiscoverInfo(0, new MacAddress("00:10:18:09:09:09"), new IpAddress("10.1.2.4"),
                new IpAddress("10.1.2.1"), new IpAddress("255.255.255.0"));
        // -1 when no appliance with that MAC answers.
        assertEquals(-1, session.setIpConfiguration(other));
        AidpDiscoverInfo zero = new AidpDiscoverInfo(0, new MacAddress(MAC), new IpAddress("0.0.0.0"),
                new IpAddress("10.1.2.1"), new IpAddress("255.255.255.0"));
        // An all-zero IP address makes the test call return 2.
        assertEquals(2, session.testIpConfiguration(1, zero));
    }
}
