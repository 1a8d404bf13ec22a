package com.valtarex.protocols.snmp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * SnmpMibAccess against Debian's snmpd on udp:127.0.0.1:16161 (.ci/start-snmpd.sh), and against
 * silent local sockets for the timeout rules.
 */
class SnmpMibAccessTest {

    @BeforeAll
    static void setUp() throws Exception {
        System.setProperty("ThreadSnmpService.SNMP_PORT", "16161");
        Mib.register("com.valtarex.mibs.MibII");
    }

    @AfterAll
    static void tearDown() {
        System.clearProperty("ThreadSnmpService.SNMP_PORT");
    }

    private static SnmpMibAccess access(String community) throws Exception {
        SnmpPeer peer = new SnmpPeer(InetAddress.getByName("127.0.0.1"));
        peer.setCommunity(community);
        peer.setTimeout(2000);
        peer.setRetryCount(1);
        return new SnmpMibAccess(peer);
    }

    @Test
    void getScalarAndWalkTableFromAgent() throws Exception {
        SnmpMibAccess access = access("public");
        assertEquals("valtarex snmp test agent", access.get("sysDescr.0"));
        // no index means instance 0; a dotted index is not followed by another ".0"
        assertEquals("valtarex snmp test agent", access.get("system.sysDescr"));
        assertEquals("lo", access.get("ifDescr.1"));

        int ifNumber = ((Number) access.get("ifNumber")).intValue();
        MibMap rows = access.get(new HashSet(Collections.singleton("ifDescr[]")));
        assertEquals(ifNumber, rows.size(), "one row per interface: " + rows);
        assertTrue(rows.containsValue("lo"), "loopback row: " + rows);
        Map.Entry first = (Map.Entry) rows.entrySet().iterator().next();
        assertTrue(((String) first.getKey()).matches("ifDescr\\[\\d+\\]"), "row key " + first.getKey());
    }

    @Test
    void setThroughWriteCommunityThenReadBack() throws Exception {
        String contact = "ops-" + System.nanoTime();
        access("private").set("sysContact", contact);
        assertEquals(contact, access("public").get("sysContact"));

        SnmpOperationException e = assertThrows(SnmpOperationException.class,
                () -> access("private").set("sysDescr", "not writable"));
        assertTrue(e.getSnmpResponse().hasError());
    }

    @Test
    void unknownInstanceIsNoSuchName() throws Exception {
        SnmpOperationException e = assertThrows(SnmpOperationException.class,
                () -> access("public").get("sysDescr[7]"));
        assertEquals(SnmpErrorStatus.NOSUCHNAME, e.getSnmpResponse().getErrorStatus());
        assertEquals(1, e.getSnmpResponse().getErrorIndex());
    }

    @Test
    void silentAgentIsRetriedWithSameIdThenTimesOut() throws Exception {
        try (DatagramSocket agent = new DatagramSocket(16162, InetAddress.getByName("127.0.0.1"))) {
            agent.setSoTimeout(3000);
            ThreadSnmpService.startup();
            try {
                VarBindList vbl = new VarBindList();
                vbl.addVarBind(new VarBind("mib-2.system.sysName.0"));
                SnmpRequest request = new SnmpRequest(vbl, InetAddress.getByName("127.0.0.1"), "public", 160, 300, 2);
                System.setProperty("ThreadSnmpService.SNMP_PORT", "16162");
                boolean answered;
                try {
                    answered = ThreadSnmpService.getInstance().request(request);
                } finally {
                    System.setProperty("ThreadSnmpService.SNMP_PORT", "16161");
                }
                assertEquals(false, answered);
                assertEquals(SnmpErrorStatus.TIMEOUT, request.getErrorStatus());
                assertEquals("SNMP request timed out", request.getErrorStatusMessage());

                byte[] firstSent = null;
                for (int i = 0; i < 3; i++) {
                    DatagramPacket p = new DatagramPacket(new byte[1500], 1500);
                    agent.receive(p);
                    byte[] sent = java.util.Arrays.copyOf(p.getData(), p.getLength());
                    if (firstSent == null) {
                        firstSent = sent;
                    }
                    assertTrue(java.util.Arrays.equals(firstSent, sent), "retry " + i + " resends the same message");
                }
            } finally {
                ThreadSnmpService.shutdown();
            }
        }
    }

    @Test
    void responseWithOtherRequestIdIsIgnored() throws Exception {
        try (DatagramSocket agent = new DatagramSocket(16163, InetAddress.getByName("127.0.0.1"))) {
            ThreadSnmpService.startup();
            Thread fake = new Thread(() -> {
                try {
                    DatagramPacket p = new DatagramPacket(new byte[1500], 1500);
                    agent.receive(p);
                    // the request-id is the INTEGER after the community (message offsets of the encoder)
                    java.nio.ByteBuffer buf = java.nio.ByteBuffer.wrap(p.getData(), 0, p.getLength());
                    buf.get(); AsnObject.readLength(buf);
                    AsnObject.decode(buf);
                    AsnObject.decode(buf);
                    buf.get(); AsnObject.readLength(buf);
                    int id = ((AsnInteger32) AsnObject.decode(buf)).getIntegerValue();
                    for (int reply : new int[] { id + 1, id }) {
                        byte[] r = SnmpBerTest.response(reply, 0, 0, new AsnOctetString("reply " + (reply - id)));
                        agent.send(new DatagramPacket(r, r.length, p.getSocketAddress()));
                    }
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            fake.start();
            try {
                VarBindList vbl = new VarBindList();
                vbl.addVarBind(new VarBind("mib-2.system.sysName.0"));
                SnmpRequest request = new SnmpRequest(vbl, InetAddress.getByName("127.0.0.1"), "public", 160, 2000, 0);
                System.setProperty("ThreadSnmpService.SNMP_PORT", "16163");
                try {
                    assertTrue(ThreadSnmpService.getInstance().request(request));
                } finally {
                    System.setProperty("ThreadSnmpService.SNMP_PORT", "16161");
                }
                assertEquals("reply 0", request.getVarBindList().varbindAt(0).getStringValue());
            } finally {
                fake.join(3000);
                ThreadSnmpService.shutdown();
            }
        }
    }
}
