/*
 * RMI socket factory whose client sockets time out blocked reads and whose server sockets listen
 * only on the loopback address.
 */
package com.valtarex.lib.gui;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.server.RMISocketFactory;

class TimeoutFactory extends RMISocketFactory {
    private int timeoutSeconds;

    public TimeoutFactory(int readTimeoutSeconds) {
        timeoutSeconds = readTimeoutSeconds;
    }

    public Socket createSocket(String host, int port) throws IOException {
        Socket socket = RMISocketFactory.getDefaultSocketFactory().createSocket(
                host, port);
        // Seconds become milliseconds, e.g. 30 gives 30000; zero means reads block indefinitely.
        socket.setSoTimeout(timeoutSeconds * 1000);
        return socket;
    }

    public ServerSocket createServerSocket(int port) throws IOException {
        // getByName(null) yields the loopback address; backlog 0 selects the default queue length.
        return new ServerSocket(port, 0, InetAddress.getByName(null));
    }
}
