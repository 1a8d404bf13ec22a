package com.valtarex.protocols.http;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** HttpHelper.httpPing against a local HTTP server and a closed port. */
@Timeout(30)
class HttpHelperTest {
    @Test
    void pingAnswersForServerAndFailsForClosedPort() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 13240), 0);
        server.createContext("/", ex -> {
            // -1 means no response body; close then ends the exchange.
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        try {
            assertTrue(HttpHelper.httpPing("127.0.0.1:13240"));
        } finally {
            // A delay of 0 stops the server without waiting for open exchanges.
            server.stop(0);
        }
        assertFalse(HttpHelper.httpPing("127.0.0.1:13241"));
    }
}
