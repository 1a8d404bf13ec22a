package com.valtarex.protocols.snmp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HexFormat;

import org.junit.jupiter.api.Test;

/** BER rules of the Asn types and of GetResponse decoding. */
class SnmpBerTest {

    private static byte[] hex(String s) {
        return HexFormat.of().parseHex(s.replace(" ", ""));
    }

    private static String hex(byte[] b) {
        return HexFormat.of().formatHex(b);
    }

    private static AsnObject roundTrip(AsnObject value) throws IOException {
        ByteBuffer buf = ByteBuffer.wrap(value.encode());
        AsnObject back = AsnObject.decode(buf);
        assertEquals(0, buf.remaining());
        return back;
    }

    /** A v1 GetResponse message for sysName.0 with the given id, status, index and value. */
    static byte[] response(int id, int status, int index, AsnObject value) {
        ByteArrayOutputStream vb = new ByteArrayOutputStream();
        vb.writeBytes(new AsnObjectIdentifier(new int[] { 1, 3, 6, 1, 2, 1, 1, 5, 0 }).encode());
        vb.writeBytes(value.encode());
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.writeBytes(new AsnInteger32(id).encode());
        pdu.writeBytes(new AsnInteger32(status).encode());
        pdu.writeBytes(new AsnInteger32(index).encode());
        pdu.writeBytes(AsnObject.encodeTlv(0x30, AsnObject.encodeTlv(0x30, vb.toByteArray())));
        ByteArrayOutputStream msg = new ByteArrayOutputStream();
        msg.writeBytes(new AsnInteger32(0).encode());
        msg.writeBytes(new AsnOctetString("public").encode());
        msg.writeBytes(AsnObject.encodeTlv(162, pdu.toByteArray()));
        return AsnObject.encodeTlv(0x30, msg.toByteArray());
    }

    @Test
    void integersUseShortestTwosComplement() throws IOException {
        int[] values = { 0, 127, 128, -128, -129, 65535, Integer.MIN_VALUE, Integer.MAX_VALUE };
        String[] encodings = { "020100", "02017f", "02020080", "020180", "0202ff7f", "020300ffff",
                "020480000000", "02047fffffff" };
        for (int i = 0; i < values.length; i++) {
            assertEquals(encodings[i], hex(new AsnInteger32(values[i]).encode()), "value " + values[i]);
            assertEquals(values[i], ((AsnInteger32) roundTrip(new AsnInteger32(values[i]))).getIntegerValue());
        }
    }

    @Test
    void unsignedValuesAboveIntRangeStayPositive() throws IOException {
        assertEquals("410500ffffffff", hex(new AsnCounter32(4294967295L).encode()));
        assertEquals("42050080000000", hex(new AsnGauge32(2147483648L).encode()));
        AsnObject ticks = roundTrip(new AsnTimeTicks(3000000000L));
        assertEquals(67, ticks.getSyntax());
        assertEquals("3000000000", ticks.getStringValue());
        // agents that drop the leading 00 octet still read as unsigned
        AsnObject counter = AsnObject.decode(ByteBuffer.wrap(hex("4104ffffffff")));
        assertEquals(4294967295L, ((AsnCounter32) counter).getUnsignedValue());
    }

    @Test
    void objectIdentifierPacksFirstArcsAndBase128() throws IOException {
        AsnObjectIdentifier oid = new AsnObjectIdentifier(new int[] { 1, 3, 6, 1, 4, 1, 10418, 1, 128 });
        assertEquals("06 0a 2b 06 01 04 01 d1 32 01 81 00".replace(" ", ""), hex(oid.encode()));
        assertEquals("1.3.6.1.4.1.10418.1.128", roundTrip(oid).getStringValue());
        assertEquals("2.100.3", roundTrip(new AsnObjectIdentifier(new int[] { 2, 100, 3 })).getStringValue());
        assertThrows(IOException.class, () -> AsnObject.decode(ByteBuffer.wrap(hex("06022b86"))));
    }

    @Test
    void longLengthsUseLongForm() throws IOException {
        byte[] data = new byte[300];
        data[299] = 7;
        byte[] enc = new AsnOctetString(data).encode();
        assertEquals("0482012c", hex(enc).substring(0, 8));
        assertArrayEquals(data, ((AsnOctetString) roundTrip(new AsnOctetString(data))).getOctetStringValue());
        assertEquals("0481c8", hex(new AsnOctetString(new byte[200]).encode()).substring(0, 6));
        assertEquals("047f", hex(new AsnOctetString(new byte[127]).encode()).substring(0, 4));
        // a length past the end of the data and the indefinite form are refused
        assertThrows(IOException.class, () -> AsnObject.decode(ByteBuffer.wrap(hex("0482012c00"))));
        assertThrows(IOException.class, () -> AsnObject.decode(ByteBuffer.wrap(hex("04800000"))));
    }

    @Test
    void shortLengthPastTheEndIsIOException() {
        assertThrows(IOException.class, () -> AsnObject.decode(ByteBuffer.wrap(hex("04056162"))));
        assertThrows(IOException.class, () -> AsnObject.decode(ByteBuffer.wrap(new byte[0])));
    }

    @Test
    void octetStringTextKeepsEveryOctet() throws Exception {
        byte[] raw = { 0, (byte) 0x80, (byte) 0xff, 'a' };
        VarBind from = new VarBind(new AsnObjectIdentifier(new int[] { 1, 3, 6, 1, 2, 1, 1, 5, 0 }), new AsnOctetString(raw));
        VarBind to = new VarBind();
        to.setStringValue(from.getStringValue(), from.getSyntax());
        assertArrayEquals(raw, to.getOctetStringValue());
        assertEquals("10.0.255.1", roundTrip(new AsnIpAddress("10.0.255.1")).getStringValue());
        assertThrows(ExceptionAsnBadValue.class, () -> to.setStringValue("10.0.256.1", 64));
        assertThrows(IOException.class, () -> AsnObject.decode(ByteBuffer.wrap(hex("40050a000001ff"))));
    }

    @Test
    void getResponseDecodesStatusIndexAndBindings() throws Exception {
        byte[] msg = response(70000, 2, 1, new AsnTimeTicks(123456L));
        GetResponse r = new GetResponse(msg, msg.length);
        assertEquals(70000, r.getRequestId());
        assertEquals(2, r.getErrorStatus());
        assertEquals(1, r.getErrorIndex());
        VarBind vb = r.getVarBindList().varbindAt(0);
        assertEquals("1.3.6.1.2.1.1.5.0", vb.getOidName().getStringValue());
        assertEquals(123456L, vb.getUnsignedValue());

        // cut short, and a request PDU (tag 160) instead of a response
        assertThrows(IOException.class, () -> new GetResponse(msg, msg.length - 3));
        byte[] request = msg.clone();
        int pduAt = 2 + 3 + 8;  // after SEQUENCE header, version, community "public"
        assertEquals((byte) 0xa2, request[pduAt]);
        request[pduAt] = (byte) 160;
        assertThrows(IOException.class, () -> new GetResponse(request, request.length));
    }
}
