/*
 * Wraps the default RMI socket factory so that client sockets get a read timeout while server
 * sockets are created unchanged.
 */
package com.valtarex.lib.gui;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.server.RMISocketFactory;

/*
* socket factory whose client sockets time out after the given number of seconds
*/
class ShowDuplicateApp$TimeoutFactory extends RMISocketFactory {
  private int timeoutSeconds;

  public ShowDuplicateApp$TimeoutFactory(int seconds) {
    timeoutSeconds = seconds;
  }

  @Override
  public Socket createSocket(String host, int port)
      throws IOException {
    Socket s = getDefaultSocketFactory().createSocket(host, port);
    // setSoTimeout takes milliseconds, so 5 seconds becomes 5000; a value of 0 makes reads block
    // indefinitely.
    s.setSoTimeout(timeoutSeconds * 1000);
    return s;
  }

  @Override
  public ServerSocket createServerSocket(int port) throws IOException {
    // No timeout is set here, so accept waits without limit.
    return getDefaultSocketFactory().createServerSocket(port);
  }
}
