/*
 * Checks that startService on a port already in use leaves the service inactive once it returns. A
 * free port is found first, and one start and stop there shows the server works. The port is then
 * held by another socket and the server started again. The request handler returns null for every
 * call.
 */
package com.valtarex.protocols.adsap2;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.security.cert.X509Certificate;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(60)
class Adsap2ServerTest {

    @Test
    void secondStartWaitsForBindAndReportsItsFailure() throws Exception {
        int port;
        // Port 0 lets the OS choose a free port; closing the socket frees it again for the server.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Adsap2Server server = new Adsap2Server(null, null, new InterfaceAdsap2RequestHandler() {
            public X509Certificate[] getCertificates(String ipAddress) {
                return null;
            }

            public void serverStopped() {
            }

            public Adsap2Message handleRequest(String ipAddress, Adsap2Message request) {
                return null;
            }
        });
        server.setPort(port);
        server.startService();
        assertTrue(server.isServiceActive());
        server.stopService();

        // Holding the port during the second start makes the server's bind fail.
        try (ServerSocket taken = new ServerSocket(port)) {
            server.startService();
            // startService() returns only once run() has bound the port or failed to
            assertFalse(server.isServiceActive());
        } finally {
            // Runs even though the start failed, and also when the assertion fails.
            server.stopService();
        }
    }
}
