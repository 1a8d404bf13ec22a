/*
 * Checks that IpAddress keeps octets above 127 unsigned in long arithmetic and refuses a value
 * that does not fit in 32 bits.
 */
package com.valtarex.lib.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.valtarex.lib.exceptions.ExceptionInvalidArgument;

import org.junit.jupiter.api.Test;

/** Address arithmetic with bytes above 127 (sign extension) and an address out of range. */
class IpAddressTest {
    @Test
    void highAddressesKeepTheirUnsignedValue() throws Exception {
        // All four bytes at 255 must give 0xFFFFFFFF = 4294967295.
        assertEquals(0xFFFFFFFFL, IpAddress.getLong("255.255.255.255"));
        assertEquals("192.168.50.255", IpAddress.getBroadcastAddress("192.168.50.7", "255.255.255.0"));
        // The last usable address is one below the broadcast: .255 becomes .254.
        assertEquals("192.168.50.254", IpAddress.getLastAddressOnNetwork("192.168.50.7", "255.255.255.0"));
        // 0x100000000 is 2^32, one past the largest 32-bit address.
        assertThrows(ExceptionInvalidArgument.class, () -> IpAddress.getNetworkAddress(0x100000000L, 0xFFFFFF00L));
    }
}
